/*
 * Keeps the running Application in a static field and exposes it under three getters. The field is
 * set in attachBaseContext and again in onCreate. onCreate then sets the download provider's
 * authority, initialises the database, stores the screen width and starts the config, controller
 * and usage services. Last, it registers two activity lifecycle callbacks, in that order.
 */
package com.common;

import android.app.Application;
import android.content.Context;

import com.caltazo.dbmodule.DaoManager;
import com.velsania.download.provider.DownloadProvider;

import unnamed.ActivityTracker;
import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.ScreenInfo;
import unnamed.StatisticsPageTracker;
import unnamed.UsageTracker;

/**
 * The application: holds the one instance that the app's classes read as their context, and makes
 * the start-up calls of the app's services.
 */
public class MyApplication extends Application {
    /**
     * Null until attachBaseContext runs, so anything that reads it earlier gets null.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Static initialisers of many classes read the context while they load.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The download records' provider (its authority as in the manifest) and the installed packages' database.
        DownloadProvider.initAuthority("com.velsania.download.provider.DownloadProvider");
        DaoManager.init(this);
        // The display's pixel width at creation, stored once in a static field for other classes.
        ScreenInfo.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The SDK services (attribution, analytics, remote config, GDPR, crash capture); they start only in the
        // main process.
        AppConfig.init(this, this);
        AppController.getInstance().init();
        UsageTracker.getInstance().init(this);
        // These callbacks see only activities created after this point, and the system calls them
        // in the order they are registered.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        registerActivityLifecycleCallbacks(new StatisticsPageTracker());
    }
}
