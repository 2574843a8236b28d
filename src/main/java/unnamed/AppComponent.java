/*
 * Declares a single access point through which code reaches the app's shared services, stores and
 * settings, including a Context and SharedPreferences, plus two boolean queries for debug mode and
 * a requirements check.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public interface AppComponent {
    UpdateChecker getUpdateChecker();

    AppInfo getAppInfo();

    Context getContext();

    ConfigReader getConfigReader();

    SharedPreferences getSharedPreferences();

    LimiterConfig getLimiterConfig();

    PermissionCallback getPermissionCallback();

    ItemFilter getItemFilter();

    ConfigStore getPreferences();

    ResponseCache getResponseCache();

    SampleRateStore getSampleRateStore();

    boolean isDebug();

    AppInfoProvider getAppInfoProvider();

    boolean checkRequirements();

    CheckStrategy getCheckStrategy();

    RetryPolicy getRetryPolicy();

    CallbackDispatcher getCallbackDispatcher();
}
