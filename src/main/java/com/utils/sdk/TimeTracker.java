/*
 * Integer division truncates to whole days, so 36 hours gives 1. A now before the install time
 * gives 0, and so does an unknown package.
 */
package com.utils.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class TimeTracker {
    /** Whole days from the app's first install to now (0 when unknown). */
    public static int getDaysSince(Context context, long now) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (int) Math.max(0, (now - installed) / 86400000L);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
