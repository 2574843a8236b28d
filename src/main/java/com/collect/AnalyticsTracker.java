/*
 * Keeps one process-wide tracker that pairs an AppContainer with an EventTracker2, both made from
 * the first context given. send builds a JSON object of name, current time in milliseconds and
 * params, then passes it to the tracker's record. init also registers EventTracker2's lifecycle
 * tracker as activity callbacks. getInstance and send fall back to MyApplication's context. Until
 * that context exists, getInstance returns null and send only writes a debug log.
 */
package com.collect;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.common.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import unnamed.AppComponent;
import unnamed.AppContainer;
import unnamed.CallbackDispatcher;
import unnamed.DeviceInfo;
import unnamed.DeviceInfoSource;
import unnamed.EventBuilder;
import unnamed.EventTracker2;

/**
 * The analytics SDK's entry. Every sent event is recorded in the SDK's event queue (EventTracker2, TaskQueue);
 * the upload address is hidden, so nothing leaves the device.
 */
public class AnalyticsTracker {
    public static final String TAG = "AnalyticsTracker";
    /**
     * Set once by create and never cleared, so the context that made it first is the one both
     * parts keep.
     */
    private static AnalyticsTracker instance;

    private final AppContainer component;
    private final EventTracker2 eventTracker;

    private AnalyticsTracker(Context context) {
        component = new AppContainer(context);
        eventTracker = new EventTracker2(context);
    }

    /** The tracker, made on first use. */
    public static synchronized AnalyticsTracker create(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    /** Starts the SDK: the tracker and its activity-lifecycle session tracking. */
    public static void init(Application application) {
        // Java evaluates the receiver create(application) before the argument, so instance is
        // already set when it is passed.
        application.registerActivityLifecycleCallbacks(create(application).eventTracker.newLifecycleTracker(instance));
    }

    /** The tracker; made from the application when no one has made it yet (the SDK start needs the main-process check). */
    public static synchronized AnalyticsTracker getInstance() {
        // Stays null while the application context is unset, e.g. before
        // MyApplication.attachBaseContext runs.
        if (instance == null && MyApplication.getAppContext() != null) {
            create(MyApplication.getAppContext());
        }
        return instance;
    }

    /** Records an event (EventBuilder.send), making the tracker from the application when needed. */
    public static void send(String name, Map<String, Object> params) {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            Log.d(TAG, name + " " + params);
            return;
        }
        JSONObject event = new JSONObject();
        try {
            // If a put fails, the event keeps the keys added before it and is still recorded
            // below.
            event.put("name", name).put("time", System.currentTimeMillis()).put("params", new JSONObject(params));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        // create is synchronized, so two first sends on different threads still make only one
        // tracker.
        create(context).eventTracker.record(event);
    }

    public EventBuilder createEvent(String name) {
        return new EventBuilder(name);
    }

    public EventBuilder event(String name) {
        return createEvent(name);
    }

    public AppComponent getAppComponent() {
        return component;
    }

    public AppComponent getComponent() {
        return component;
    }

    /** The parts the uploader reads (getServerConfig, getDispatcher) are the tracker's own. */
    public AnalyticsTracker getComponents() {
        return this;
    }

    public DeviceInfoSource getServerConfig() {
        return DeviceInfo.getInstance();
    }

    public CallbackDispatcher getDispatcher() {
        return component.getCallbackDispatcher();
    }

    public EventTracker2 getEventTracker() {
        return eventTracker;
    }
}
