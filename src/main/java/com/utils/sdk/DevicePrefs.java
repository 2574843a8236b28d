/*
 * Pass-through to PrefsHelper: the advertising id maps to its primary value and the device id to
 * its secondary one, so reads and writes of each go to the same stored value.
 */
package com.utils.sdk;

import android.content.Context;

/** The advertising id and the device id: PrefsHelper's primary and secondary values under the names AppConfig uses. */
public class DevicePrefs {
    public static String getAdvertisingId(Context context) {
        return PrefsHelper.getPrimaryId(context);
    }

    public static void saveAdvertisingId(Context context, String id) {
        PrefsHelper.setPrimaryValue(context, id);
    }

    public static String getDeviceId(Context context) {
        return PrefsHelper.getSecondaryId(context);
    }

    public static void saveDeviceId(Context context, String id) {
        PrefsHelper.setSecondaryValue(context, id);
    }
}
