/*
 * Each call loads the default config through ConfigLoader and reads one key; a missing context,
 * config or key gives false.
 */
package com.utils.sdk;

import android.content.Context;

import com.common.MyApplication;

import org.json.JSONObject;

/** Switches read from the app's default raw JSON config (ConfigLoader); absent config or key = false. */
public class ConfigManager {
    public static boolean getBoolean(String key) {
        Context context = MyApplication.getAppContext();
        JSONObject config = context == null ? null : ConfigLoader.loadDefault(context);
        return config != null && config.optBoolean(key);
    }
}
