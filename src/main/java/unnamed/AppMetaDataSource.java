package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.collect.Strings;

public class AppMetaDataSource implements ConfigReader {
    Bundle metaData;
    String cachedChannel;

    AppMetaDataSource(Context context) {
        try {
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
            if (metaData == null) {
                metaData = new Bundle();
            } else {
                metaData = (Bundle) applicationInfo.metaData.clone();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getInt(String key, int def) {
        if (metaData.containsKey(key)) {
            try {
                return metaData.getInt(key);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    @Override
    public String getKey() {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        cachedChannel = getString(Strings.text(""), null);
        return cachedChannel;
    }

    public String getString(String key, String def) {
        if (metaData.containsKey(key)) {
            try {
                return metaData.getString(key);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    @Override
    public boolean isEnabled() {
        return !metaData.containsKey(Strings.text("")) ||
                metaData.getBoolean(Strings.text(""), true);
    }

    @Override
    public String getValue() {
        return getString(Strings.text(""), null);
    }
}
