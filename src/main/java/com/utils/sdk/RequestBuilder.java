package com.utils.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.util.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DigestUtil;

public class RequestBuilder {

    public static String defaultSign = StringDecoder.decode("");
    public static String signSalt = StringDecoder.decode("");
    public static String unknownValue = "";
    public static String platformName = StringDecoder.decode("");

    public static JSONObject buildBaseParams(Context context, int appId, String fingerprint, String deviceId, String instanceId) {
        JSONObject jsonObject = new JSONObject();

        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            jsonObject.put(StringDecoder.decode(""), packageName);
            Locale locale = resources.getConfiguration().locale;
            jsonObject.put(StringDecoder.decode(""), locale.getLanguage());
            jsonObject.put(StringDecoder.decode(""), locale.getCountry());
            jsonObject.put(StringDecoder.decode(""), displayMetrics.densityDpi);
            jsonObject.put(StringDecoder.decode(""), displayMetrics.widthPixels);
            jsonObject.put(StringDecoder.decode(""), displayMetrics.heightPixels);
            jsonObject.put(StringDecoder.decode(""), packageInfo.versionName);
            jsonObject.put(StringDecoder.decode(""), packageInfo.versionCode);
            jsonObject.put(StringDecoder.decode(""), TextUtils.isEmpty(Build.VERSION.RELEASE) ? unknownValue : Build.VERSION.RELEASE);
            jsonObject.put(StringDecoder.decode(""), platformName);
            jsonObject.put(StringDecoder.decode(""), TextUtils.isEmpty(Build.MODEL) ? unknownValue : Build.MODEL);
            jsonObject.put(StringDecoder.decode(""), PrefsHelper.getTertiaryId(context));
            jsonObject.put(StringDecoder.decode(""), PrefsHelper.getQuaternaryId(context));
            jsonObject.put(StringDecoder.decode(""), PrefsHelper.getPrimaryId(context));
            jsonObject.put(StringDecoder.decode(""), PrefsHelper.getSecondaryId(context));
            jsonObject.put(StringDecoder.decode(""), PackageUtils.isUpdated(context, packageInfo));
            jsonObject.put(StringDecoder.decode(""), NetworkUtils.getNetworkTypeName(context));
            jsonObject.put(StringDecoder.decode(""), TimeTracker.getDaysSince(context, System.currentTimeMillis()));
            jsonObject.put(StringDecoder.decode(""), appId);
            jsonObject.put(StringDecoder.decode(""), fingerprint);
            jsonObject.put(StringDecoder.decode(""), deviceId);
            jsonObject.put(StringDecoder.decode(""), instanceId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject buildExtendedParams(Context context, int appId, String fingerprint, String deviceId, String instanceId, String key1, String key2) {
        JSONObject jsonObject = buildBaseParams(context, appId, fingerprint, deviceId, instanceId);

        try {
            jsonObject.put(StringDecoder.decode(""), key1);
            jsonObject.put(StringDecoder.decode(""), key2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static RequestBody buildFormBody(String body) {
        Map<String, String> hashMap = new HashMap<String, String>() {
            {
                this.put(StringDecoder.decode(""), body);
            }
        };
        FormBody.Builder formBuilder = new FormBody.Builder();
        Iterator<String> keyIterator = hashMap.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next().toString();
            formBuilder.add(key, hashMap.get(key));
        }

        RequestBody requestBody = formBuilder.build();
        return requestBody;
    }

    public static Headers buildHeaders(final String body, boolean needSign) {
        final long timestamp = System.currentTimeMillis();
        String sign = defaultSign;

        if (needSign) {
            sign = DigestUtil.digest((signSalt + body + signSalt + timestamp + signSalt).getBytes());
        }

        final String finalSign = sign;
        return Headers.of(new HashMap<String, String>() {
            {
                this.put(StringDecoder.decode(""), StringDecoder.decode(""));
                this.put(StringDecoder.decode(""), String.valueOf(timestamp));
                this.put(StringDecoder.decode(""), finalSign);
            }
        });
    }

}
