package com.utils.sdk;

import android.content.Context;

import com.util.StringDecoder;

import java.util.HashMap;

public class PrefsManager {
    public static final String defaultName;
    private static HashMap<String, PreferenceHelper> instances;
    
    static {
        defaultName = StringDecoder.decode("");
    }
    
    public static PreferenceHelper getInstance(final Context context) {
        return getInstance(PrefsManager.defaultName, context);
    }
    
    public static PreferenceHelper getInstance(final String name, final Context context) {
        if (PrefsManager.instances == null) {
            PrefsManager.instances = new HashMap<String, PreferenceHelper>();
        }
        if (PrefsManager.instances.containsKey(name)) {
            return PrefsManager.instances.get(name);
        }
        final PreferenceHelper helper = new PreferenceHelper(context.getApplicationContext(), name);
        PrefsManager.instances.put(name, helper);
        return helper;
    }
}
