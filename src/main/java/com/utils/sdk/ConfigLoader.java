package com.utils.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.util.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringCipher;

public class ConfigLoader {
    private static final String variantSuffix = StringDecoder.decode("");
    private static final String defaultResourceName = StringDecoder.decode("");
    private static final String metaKey = StringDecoder.decode("");
    private static HashMap<String, JSONObject> cache;
    private static int cachedMetaValue;
    
    static {
        ConfigLoader.cache = new HashMap<String, JSONObject>(20);
        ConfigLoader.cachedMetaValue = 0;
    }
    
    private static int findResourceId(final Context context, final String resName) {
        return PackageUtils.getResourceId(context, resName, 10);
    }
    
    public static JSONObject loadDefault(final Context context) {
        return load(context, ConfigLoader.defaultResourceName);
    }
    
    public static JSONObject load(final Context context, final String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        JSONObject obj = ConfigLoader.cache.get(name);
        if (obj != null) {
            return obj;
        }
        synchronized (ConfigLoader.class) {
            // Prefer the encoded variant of the resource, fall back to the plain one
            boolean encrypted = true;
            int resId = findResourceId(context, name + ConfigLoader.variantSuffix);
            if (resId == 0) {
                encrypted = false;
                resId = findResourceId(context, name);
            }
            if (resId == 0) {
                obj = null;
            }
            else {
                try {
                    final InputStream is = context.getResources().openRawResource(resId);
                    final String result = FileUtils.readStream(is, "");
                    if (TextUtils.isEmpty(result)) {
                        return obj;
                    }
                    final String s = encrypted ? StringCipher.decode(result) : result;
                    obj = new JSONObject(s);
                    ConfigLoader.cache.put(name, obj);
                    return obj;
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return obj;
                }
                catch (JSONException e2) {
                    e2.printStackTrace();
                    return obj;
                }
            }
        }
        return obj;
    }
    
    public static int getMetaValue(final Context context, final String name) {
        if (ConfigLoader.cachedMetaValue != 0) {
            return ConfigLoader.cachedMetaValue;
        }
        final JSONObject obj = load(context, name);
        int value = 0;
        if (obj != null) {
            value = obj.optInt(ConfigLoader.metaKey);
        }
        if (value != 0) {
            return value;
        }
        final ResourceHelper lres = ResourceHelper.getInstance(context);
        try {
            value = lres.getInteger(ConfigLoader.metaKey);
        }
        catch (Exception ex) {}
        if (value == 0) {
            try {
                final PackageManager pm = context.getPackageManager();
                value = pm.getApplicationInfo(context.getPackageName(), 128).metaData.getInt(ConfigLoader.metaKey);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return ConfigLoader.cachedMetaValue = value;
    }
    
    public static int getVersion(final Context context) {
        return getMetaValue(context, ConfigLoader.defaultResourceName);
    }
}
