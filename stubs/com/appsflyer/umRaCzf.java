// Stands in for AppsFlyerLib (attribution SDK, not served) under the obfuscated names SubsPayManager calls:
// YUGgvuB() = getInstance, YUGgvuB(Context) = getAppsFlyerUID, KQqTrfH(String) = setCustomerUserId,
// KQqTrfH(Context, String, Map) = trackEvent. Nothing is sent.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class umRaCzf {
    private static final umRaCzf INSTANCE = new umRaCzf();

    public static umRaCzf YUGgvuB() {
        return INSTANCE;
    }

    public String YUGgvuB(Context context) {
        return "";
    }

    public void KQqTrfH(String customerUserId) {
    }

    public void KQqTrfH(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
