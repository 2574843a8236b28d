package com.utils.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.util.StringDecoder;

public class PreferenceHelper {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceHelper(Context context, String preferenceName) {
        if (TextUtils.equals(preferenceName, StringDecoder.decode(""))) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            preferences = context.getSharedPreferences(preferenceName, 0);
        }

        editor = preferences.edit();
    }

    public void putBoolean(String key, boolean value) {
        putBooleanAndMaybeApply(key, value, true);
    }

    public void commitBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putBooleanAndMaybeApply(String key, boolean value, boolean flag) {
        editor.putBoolean(key, value);
        if (flag) apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        putStringAndMaybeApply(key, value, true);
    }

    public void commitString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putStringAndMaybeApply(String key, String value, boolean flag) {
        editor.putString(key, value);
        if (flag) apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        putIntAndMaybeApply(key, value, true);
    }

    public void commitInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putIntAndMaybeApply(String key, int value, boolean flag) {
        editor.putInt(key, value);
        if (flag) apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        putLongAndMaybeApply(key, value, true);
    }

    public void putLongAndMaybeApply(String key, long value, boolean flag) {
        editor.putLong(key, value);
        if (flag) apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void apply() {
        editor.apply();
    }
}
