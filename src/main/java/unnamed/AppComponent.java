package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application-wide dependencies. Getter names do not always match their return types; rely on the
 * type.
 */
public interface AppComponent {
    UpdateChecker getAnalytics();

    AppInfo getAppInfo();

    Context getContext();

    ConfigReader getDatabase();

    SharedPreferences getSharedPreferences();

    LimiterConfig getImageLoader();

    PermissionCallback getLogger();

    ItemFilter getNetworkClient();

    ConfigStore getPreferences();

    ResponseCache getResponseCache();

    SampleRateStore getUpdater();

    boolean isDebug();

    AppInfoProvider getAppInfoProvider();
}
