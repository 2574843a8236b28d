/*
 * Listener passed through ChannelSdk.initWithListener to AttributionHelper; AdCallback implements
 * it.
 */
package com.talletra;

/** Told when the install attribution has been processed, and again when its wait time is over. */
public interface StateListener {
    void onProcessed();

    void onTimeout();
}
