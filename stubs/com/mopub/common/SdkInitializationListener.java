// Stands in for MoPub's SdkInitializationListener (ad SDK, not served).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
