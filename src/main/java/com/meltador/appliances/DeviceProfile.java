/*
 * Three checks that all read the application context held by MyApplication. That context must be
 * set before any of them is called.
 */
package com.meltador.appliances;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.common.MyApplication;

/** What kind of device the app runs on. */
public class DeviceProfile {
    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service counts as not low-end. Otherwise the system's low-RAM flag
        // decides.
        return am != null && am.isLowRamDevice();
    }

    public static boolean isTablet() {
        int size = MyApplication.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Screen size values rise with size, so both large and xlarge layouts count as tablets.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTv() {
        UiModeManager ui = (UiModeManager) MyApplication.getAppContext().getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
