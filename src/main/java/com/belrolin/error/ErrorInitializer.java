/*
 * Sets up the crash handler, handing it the application context rather than the caller's own
 * context.
 */
package com.belrolin.error;

import android.content.Context;

/** Installs the crash handler. */
public class ErrorInitializer {
    public static void init(Context context) {
        CrashHandler.getInstance().init(context.getApplicationContext());
    }
}
