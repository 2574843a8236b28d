package com.velsania.download;

/** Another name the code uses for {@link NetworkUtils}. */
public class NetworkUtil extends NetworkUtils {
}
