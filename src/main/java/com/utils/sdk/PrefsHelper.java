package com.utils.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.util.StringDecoder;

public class PrefsHelper {
    public static final String primaryKey;
    public static final String secondaryKey;
    public static final String tertiaryKey;
    public static final boolean isJellyBeanOrLater;
    public static final boolean isGingerbreadOrLater;
    public static final boolean isIceCreamSandwichOrLater;
    public static final boolean isKitKatOrLater;
    public static final boolean isLollipopOrLater;
    public static final boolean isLollipopMr1OrLater;
    
    static {
        primaryKey = StringDecoder.decode("");
        secondaryKey = StringDecoder.decode("");
        tertiaryKey = StringDecoder.decode("");
        isJellyBeanOrLater = (Build.VERSION.SDK_INT >= 16);
        isGingerbreadOrLater = (Build.VERSION.SDK_INT >= 9);
        isIceCreamSandwichOrLater = (Build.VERSION.SDK_INT >= 14);
        isKitKatOrLater = (Build.VERSION.SDK_INT >= 19);
        isLollipopOrLater = (Build.VERSION.SDK_INT >= 21);
        isLollipopMr1OrLater = (Build.VERSION.SDK_INT >= 22);
    }
    
    public static String getPrimaryId(final Context context) {
        final String value = PrefsManager.getInstance(context).getString(PrefsHelper.primaryKey, "");
        return TextUtils.isEmpty(value) ? "" : value;
    }
    
    public static void setPrimaryValue(final Context context, final String value) {
        PrefsManager.getInstance(context).putString(PrefsHelper.primaryKey, value);
    }
    
    public static String getSecondaryId(final Context context) {
        return PrefsManager.getInstance(context).getString(PrefsHelper.secondaryKey, "");
    }
    
    public static void setSecondaryValue(final Context context, final String value) {
        PrefsManager.getInstance(context).putString(PrefsHelper.secondaryKey, value);
    }
    
    public static String getTertiaryId(final Context context) {
        return "";
    }
    
    public static String getQuaternaryId(final Context context) {
        return "";
    }
}
