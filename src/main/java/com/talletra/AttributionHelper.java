package com.talletra;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.utils.sdk.SdkLog;

import java.util.Map;

public class AttributionHelper {
    public static final String TAG = com.example.channelsdk.StringDecoder.decode("");
    private static final String callbackKey = com.example.channelsdk.StringDecoder.decode("");

    private static AttributionHelper instance = new AttributionHelper();

    private AppsFlyerConversionListener listener;
    private StateListener callback;
    private Context appContext;

    private AttributionHelper() {
        setupListener();
    }

    private void setupListener() {
        listener = new AppsFlyerConversionListener() {

            @Override
            public void KQqTrfH(Map<String, String> map) {
                SdkLog.warn(TAG, com.example.channelsdk.StringDecoder.decode("") + map);
                if(map==null||map.isEmpty()){
                    return;
                }

                if (SettingsStore.isSkipReporting()) {
                    return;
                }

                boolean organic = false;
                boolean minor = false;
                boolean outdated = false;
                String status = "";
                String mediaSource = "";
                String minorSource = "";

                String campaign = "";
                String adset = "";
                String adsetId = "";

                String adgroup = "";

                String adgroupId = "";
                String afChannel = "";

                for (String key : map.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    if (SdkLog.isDebugEnabled()) {
                        SdkLog.debug(TAG, com.example.channelsdk.StringDecoder.decode("") + key + com.example.channelsdk.StringDecoder.decode("") + map.get(key));
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        organic = map.get(key).equalsIgnoreCase(Boolean.TRUE.toString());
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        campaign = map.get(key);
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        mediaSource = map.get(key);
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        minorSource = map.get(key);
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        status = map.get(key);
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        adset = map.get(key);
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        adsetId = map.get(key);
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        adgroup = map.get(key);
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        adgroupId = map.get(key);
                        continue;
                    }

                    if (key.equals(com.example.channelsdk.StringDecoder.decode(""))) {
                        afChannel = map.get(key);
                    }
                }

                if (!organic) {
                    organic = com.example.channelsdk.StringDecoder.decode("").equalsIgnoreCase(mediaSource);
                }

                if (!organic) {
                    minor = com.example.channelsdk.StringDecoder.decode("").equalsIgnoreCase(mediaSource)
                            || com.example.channelsdk.StringDecoder.decode("").equalsIgnoreCase(mediaSource)
                            || ((!TextUtils.isEmpty(minorSource)) && (!com.example.channelsdk.StringDecoder.decode("").equalsIgnoreCase(minorSource)) && TextUtils.isEmpty(mediaSource));
                }

                if (!organic && !minor) {
                    outdated = com.example.channelsdk.StringDecoder.decode("").equals(status) || TextUtils.isEmpty(mediaSource);
                }

                boolean goon = false;
                if (organic) {
                    goon = GaReceiver.setupDefault(com.example.channelsdk.StringDecoder.decode(""), "", campaign, adset, adsetId, adgroup, adgroupId, afChannel);
                } else if (minor) {
                    goon = GaReceiver.setupDefault(com.example.channelsdk.StringDecoder.decode(""), "", campaign, adset, adsetId, adgroup, adgroupId, afChannel);
                } else if (outdated) {
                    goon = GaReceiver.setupIfIdle(com.example.channelsdk.StringDecoder.decode(""), "", campaign, adset, adsetId, adgroup, adgroupId, afChannel);
                } else if (!TextUtils.isEmpty(mediaSource)) {
                    goon = GaReceiver.setupDefault(com.example.channelsdk.StringDecoder.decode(""), "", mediaSource, adset, adsetId, adgroup, adgroupId, afChannel);
                } else {
                    goon = GaReceiver.setupNormal(com.example.channelsdk.StringDecoder.decode(""), "", campaign, adset, adsetId, adgroup, adgroupId, afChannel);
                }

                EventReporter.reportParams(appContext, map);

                if (callback != null) {
                    callback.onProcessed();
                }

                if (goon) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onTimeout();
                            }
                        }
                    }, 5000);
                }
            }

            @Override
            public void KQqTrfH(String error) {
            }

            @Override
            public void qyzGjlO(Map<String, String> map) {
                if(map==null||map.isEmpty()){
                    return;
                }
                EventReporter.reportEventParams(map);
            }

            @Override
            public void qyzGjlO(String errorMessage) {
            }
        };
    }

    public static void initialize(Application application, Context context) {
        instance.appContext = context.getApplicationContext();
        AppsFlyerLib.getInstance().init(callbackKey, instance.listener, instance.appContext);
        AppsFlyerLib.getInstance().KQqTrfH(application, callbackKey);
        AppsFlyerLib.getInstance().KQqTrfH(false);
    }

    public static void setCallback(StateListener callback) {
        instance.callback = callback;
    }
}
