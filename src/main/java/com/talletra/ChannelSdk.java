/*
 * Static entry points for attribution. init and initWithListener pass the application, context and
 * listener to AttributionHelper. The channel getters read the stored media source and campaign
 * from SettingsStore, and getAppId returns the package name from MyApplication's context.
 */
package com.talletra;

import android.app.Application;
import android.content.Context;

import com.common.MyApplication;

/** The attribution SDK's facade. */
public class ChannelSdk {
    public static void init(Application application, Context context) {
        AttributionHelper.initialize(application, context);
    }

    public static void initWithListener(StateListener listener) {
        AttributionHelper.setCallback(listener);
    }

    /** The install's media source. */
    public static String getChannel() {
        return SettingsStore.getMediaSource();
    }

    /** The install's campaign. */
    public static String getChannelId() {
        return SettingsStore.getCampaign();
    }

    public static String getSdkVersion() {
        return "1";
    }

    public static String getAppId() {
        return MyApplication.getContext().getPackageName();
    }
}
