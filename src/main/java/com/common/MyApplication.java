package com.common;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the one instance that the app's classes read as their context, and makes
 * the start-up calls of the app's services.
 */
public class MyApplication extends Application {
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
    }
}
