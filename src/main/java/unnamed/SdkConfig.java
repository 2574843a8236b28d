package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.collect.Strings;
import com.utils.sdk.ConfigLoader;

import org.json.JSONObject;

public class SdkConfig implements ConfigReader {

    int sdkVersion;
    JSONObject config;
    String cachedValue;

    SdkConfig(AppComponent host) {
        Context context = host.getContext();
        JSONObject object = ConfigLoader.load(context, Strings.decode(""));
        if (object != null && object.has(Strings.decode("")))
            config = object.optJSONObject(Strings.decode(""));
        sdkVersion = ConfigLoader.getVersion(context);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        return config.optInt(key, defaultValue);
    }

    @Override
    public String getKey() {
        if (!TextUtils.isEmpty(cachedValue)) return cachedValue;
        if (config == null) return "";
        return cachedValue = config.optString(Strings.decode(""), "");
    }

    @Override
    public boolean isEnabled() {
        return config != null ? config.optBoolean(Strings.decode(""), true) : true;
    }

    @Override
    public String getValue() {
        return config != null ? config.optString(Strings.decode(""), null) : null;
    }

}
