package com.utils.sdk;

/** The SDK's name for the app's MD5 helper. */
public class Md5Utils extends com.meltador.appliances.Md5Utils {
}
