/*
 * Service container for an SDK: it holds the application context and one SharedPreferences file,
 * and hands out collaborators that are each built on first request and cached in a field, so later
 * calls get the same instance. Most collaborators receive the container itself and can reach the
 * other services through it. The item filter is built from the app-info collector, so the two
 * share one object. getConfigReader, getAppInfo and getAppInfoProvider return the same cached
 * objects as the public lazy getters, and checkRequirements throws rather than returning false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.collect.StringHelper;
import com.utils.sdk.SdkLog;

public class AppContainer implements AppComponent {
    Context context;
    SharedPreferences prefs;

    public AppContainer(Context context) {
        // The application context is stored instead of the caller's context, so the container
        // keeps no reference to a short-lived component such as an activity; every getter below
        // uses this field.
        this.context = context.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE; the file name comes from StringHelper.text, and the same
        // SharedPreferences object is returned by getSharedPreferences for the container's
        // lifetime.
        prefs = this.context.getSharedPreferences(
                StringHelper.text("AgENABw8BwcE"), 0);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    @Override
    public boolean checkRequirements() {
        // The method either returns true or throws a RuntimeException, so callers never see false
        // and must catch the exception to handle a missing permission.
        if (!DeviceInfoUtils.hasPermission(context,
                StringHelper.text("AgEIHgoKEE0fCR4ICgcQBgMCSyo6Nyo+IiA3"))) {
            throw new RuntimeException(
                    StringHelper.text("hd3NivnqFQ0LHgMMB1oTCh4BDBAHCgACQiwtICY9IikxhenghvX8"));
        }
        return true;
    }

    UpdateChecker updateChecker;

    CompositeConfig configReader;
    AppInfoCollector appInfoCollector;
    CallbackDispatcher callbackDispatcher;
    SampleRateStore sampleRateStore;

    /**
     * Declared as ErrorClassifier but returned as CheckStrategy, so ErrorClassifier has to stay
     * assignable to CheckStrategy.
     */
    ErrorClassifier checkStrategy;
    PermissionCallback permissionCallback;

    LimiterConfig limiterConfig;
    ItemFilter itemFilter;
    RetryPolicy retryPolicy;

    @Override
    public CheckStrategy getCheckStrategy() {
        // Each getter follows the same rule: build on the first call, keep it in the field, and
        // return that cached object on every later call.
        if (checkStrategy == null) {
            checkStrategy = new ErrorClassifier();
        }
        return checkStrategy;
    }

    @Override
    public LimiterConfig getLimiterConfig() {
        if (limiterConfig == null) {
            // AppContainer.this is the same object as this here; the timer receives the whole
            // container rather than single services.
            limiterConfig = new RetryBackoffTimer(AppContainer.this);
        }
        return limiterConfig;
    }

    @Override
    public ItemFilter getItemFilter() {
        if (itemFilter == null) {
            // getAppInfoCollector is called first, so the filter and getAppInfo share one
            // collector even if the collector did not exist yet.
            itemFilter = new PreferenceSyncer(getAppInfoCollector());
        }
        return itemFilter;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new SyncSettings(AppContainer.this);
        }
        return retryPolicy;
    }

    @Override
    public PermissionCallback getPermissionCallback() {
        if (permissionCallback == null) {
            permissionCallback = new ActivityFilter(context);
        }
        return permissionCallback;
    }

    @Override
    public SampleRateStore getSampleRateStore() {
        if (sampleRateStore == null) {
            sampleRateStore = new SampleRateConfig(AppContainer.this);
        }
        return sampleRateStore;
    }

    // Only created once the context passes the check; otherwise null is returned.
    @Override
    public UpdateChecker getUpdateChecker() {
        // Once created, the checker is returned without repeating the signature check; a failed
        // check leaves the field null, so the check runs again on the next call.
        if (updateChecker != null) {
            return updateChecker;
        }
        if (!UpdateChecker.checkSignature(getContext())) {
            return null;
        }
        updateChecker = new UpdateChecker(this);
        return updateChecker;
    }

    @Override
    public ConfigReader getConfigReader() {
        // Both getConfigReader and getDefaultConfigReader hand out the same CompositeConfig, one
        // typed by the interface and one by the concrete class.
        return getDefaultConfigReader();
    }

    @Override
    public AppInfo getAppInfo() {
        return getAppInfoCollector();
    }

    // This copy of the SDK keeps no config store and no response cache.
    @Override
    public ConfigStore getPreferences() {
        return null;
    }

    @Override
    public ResponseCache getResponseCache() {
        return null;
    }

    @Override
    public boolean isDebug() {
        // Read from SdkLog on every call rather than cached, so a change to the debug setting
        // shows up immediately.
        return SdkLog.isDebugEnabled();
    }

    @Override
    public AppInfoProvider getAppInfoProvider() {
        // Returns the same collector as getAppInfo and getItemFilter's dependency.
        return getAppInfoCollector();
    }

    public AppInfoCollector getAppInfoCollector() {
        if (this.appInfoCollector == null) {
            this.appInfoCollector = new AppInfoCollector(this);
        }
        return this.appInfoCollector;
    }

    public CompositeConfig getDefaultConfigReader() {
        if (this.configReader == null) {
            this.configReader = new CompositeConfig(this);
        }
        return this.configReader;
    }

    @Override
    public CallbackDispatcher getCallbackDispatcher() {
        if (this.callbackDispatcher == null) {
            this.callbackDispatcher = new CallbackDispatcher(this);
        }
        return this.callbackDispatcher;
    }

}
