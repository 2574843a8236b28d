// Stands in for AppsFlyerLib (attribution SDK, not served), under the names the code calls:
// KQqTrfH(Application, String) = startTracking, KQqTrfH(boolean) = setDebugLog, KQqTrfH(Context, String, Map) = trackEvent.
// No attribution ever arrives and nothing is sent.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        // The key and the listener are dropped here, where the real init keeps both for later
        // tracking and callbacks.
        return this;
    }

    public void KQqTrfH(Application application, String devKey) {
    }

    public void KQqTrfH(boolean debugLog) {
    }

    public void KQqTrfH(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
