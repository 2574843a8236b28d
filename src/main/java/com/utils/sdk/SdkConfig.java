package com.utils.sdk;

/** Another name the code uses for {@link ConfigManager}. */
public class SdkConfig extends ConfigManager {
}
