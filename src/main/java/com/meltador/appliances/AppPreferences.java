/*
 * Static getters and setters over the context's default shared preferences. A missing key reads as
 * zero, false or null, and every write goes through apply.
 */
package com.meltador.appliances;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's own settings in the default shared preferences (PrefsUtils is another name for it). */
public class AppPreferences {
    /**
     * Looked up on every call; the default file is shared with any other code that uses
     * PreferenceManager's defaults.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt2(Context context, String key) {
        // A key stored with another type makes getInt throw ClassCastException instead of
        // returning the default.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt2(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after this sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat2(Context context, String key) {
        return prefs(context).getFloat(key, 0f);
    }

    public static void putFloat2(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * Same key and default as getBoolean2, so the two names read and write the same entry.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean2(context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean2(context, key, value);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
