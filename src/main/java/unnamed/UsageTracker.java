package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.utils.sdk.DateHelper;
import com.utils.sdk.PackageUtils;
import com.utils.sdk.PrefsManager;
import com.utils.sdk.SdkLog;

public class UsageTracker {
    private static UsageTracker instance;
    public static final String KEY_FIRST_LAUNCH = com.example.absdk.Strings.decode("");
    public static final String KEY_INSTALL_TIME = com.example.absdk.Strings.decode("");
    public static final String KEY_VERSION_CODE = com.example.absdk.Strings.decode("");
    public static final String KEY_VERSION_CHANGE_TIME = com.example.absdk.Strings.decode("");
    public static final String KEY_SESSION_INTERVAL = com.example.absdk.Strings.decode("");

    private static int RETRY_COUNT = 3;

    private static long SHORT_INTERVAL_MS = 2 * 60 * 1000;
    private static long LONG_INTERVAL_MS = 5 * 60 * 1000;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable startupTask;
    private boolean reported;
    private Context appContext;
    private long lastUpdateElapsed;
    private long lastInterval;

    public static UsageTracker getInstance() {
        if (instance == null) {
            synchronized (UsageTracker.class) {
                if (instance == null) {
                    instance = new UsageTracker();
                }
            }
        }
        return instance;
    }

    private void recordInstallTime() {
        long installTime = PrefsManager.getInstance(appContext).getLong(KEY_INSTALL_TIME, 0);
        if (installTime == 0) {
            PrefsManager.getInstance(appContext).putLong(KEY_INSTALL_TIME, System.currentTimeMillis());
        }
    }

    public void recordFirstLaunch(long timestamp) {
        long firstLaunch = PrefsManager.getInstance(appContext).getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            PrefsManager.getInstance(appContext).putLong(KEY_FIRST_LAUNCH, timestamp);
        }
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        if (startupTask == null) {
            startupTask = new StartupTask();
            mainHandler.post(startupTask);
        }
        recordInstallTime();
    }

    public void checkVersionChange(final long timestamp) {
        if (PackageUtils.isSelfUpdated(appContext)) {
            int oldVer = PrefsManager.getInstance(appContext).getInt(KEY_VERSION_CODE, 0);
            int newVer = PackageUtils.getVersionCode(appContext, appContext.getPackageName());
            if (newVer != oldVer) {
                PrefsManager.getInstance(appContext).putInt(KEY_VERSION_CODE, newVer);
                PrefsManager.getInstance(appContext).putLong(KEY_SESSION_INTERVAL, timestamp);
                PrefsManager.getInstance(appContext).putLong(KEY_VERSION_CHANGE_TIME, System.currentTimeMillis());
            }
        }
    }

    public void reportUsage(final long timestamp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (timestamp <= 0) return;
                recordFirstLaunch(timestamp);
                checkVersionChange(timestamp);
                lastInterval = timestamp;
                lastUpdateElapsed = SystemClock.elapsedRealtime();
                reported = true;

                if (SdkLog.isDebugEnabled()) {
                    SdkLog.info(com.example.absdk.Strings.decode(""), com.example.absdk.Strings.decode(""), DateHelper.toDate(timestamp).toString(), com.example.absdk.Strings.decode("") + timestamp);
                }
            }
        });
    }

    public class StartupTask implements Runnable {

        @Override
        public void run() {
            if (HostList.hosts != null && HostList.hosts.length > 0) {
                ConfigManager.getInstance().init(HostList.hosts[0]);
            }
        }
    }
}
