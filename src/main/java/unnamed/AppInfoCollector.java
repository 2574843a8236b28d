/*
 * Collects the app facts that analytics events carry, reading each one on demand from the
 * container's context, config reader, sample-rate store and shared preferences. Most getters read
 * afresh on every call, while getParams builds its map once and reuses it. getInfo returns the
 * object itself, so one instance serves as both the info and the collect context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.utils.sdk.PackageUtils;

/** The app facts the analytics events carry, read from the package, the device and the SDK config. */
public class AppInfoCollector implements AppInfo, CollectContext {
    private final AppContainer container;
    private ParamMap params;

    public AppInfoCollector(AppContainer container) {
        this.container = container;
    }

    private Context context() {
        return container.getContext();
    }

    @Override
    public boolean isEnabled() {
        return container.getConfigReader().isEnabled();
    }

    @Override
    public int getVersion() {
        return PackageUtils.getVersionCode(context(), context().getPackageName());
    }

    @Override
    public ParamMap getParams() {
        // The map is built on the first call and kept for the object's life, so a version change
        // later in the process does not show in it.
        if (params == null) {
            params = new ParamMap()
                    .put("package", getName())
                    .put("version", getVersion())
                    .put("model", Build.MODEL)
                    .put("brand", Build.BRAND)
                    .put("os", Build.VERSION.RELEASE)
                    .put("sdk", Build.VERSION.SDK_INT);
        }
        return params;
    }

    @Override
    public void setValue(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so this returns without waiting for the write.
        getPreferences().edit().putString(key, value).apply();
    }

    @Override
    public String getName() {
        return context().getPackageName();
    }

    /** The sample rate, 1..100. */
    @Override
    public int getCount() {
        return container.getSampleRateStore().getSampleRate();
    }

    /** The channel. */
    @Override
    public String getKey() {
        return container.getConfigReader().getKey();
    }

    /** The version name. */
    @Override
    public Object getExtraInfo() {
        return PackageUtils.getVersionName(context(), getName());
    }

    @Override
    public SharedPreferences getPreferences() {
        return container.getSharedPreferences();
    }

    @Override
    public AppInfo getInfo() {
        return this;
    }
}
