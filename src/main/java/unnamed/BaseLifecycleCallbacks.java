/*
 * Shared base for the analytics lifecycle trackers that keeps the tracker and config; its hooks do
 * nothing or allow everything until a subclass overrides them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.collect.AnalyticsTracker;

/** Base of the analytics lifecycle trackers; run() is the session timeout (Scheduler): the session ends. */
abstract class BaseLifecycleCallbacks extends ActivityLifecycleListener implements Runnable {
    final AnalyticsTracker tracker;
    final TrackerConfig config;

    BaseLifecycleCallbacks(AnalyticsTracker tracker, TrackerConfig config) {
        this.tracker = tracker;
        this.config = config;
        // onSetup runs inside this constructor, before a subclass's own field initialisers, so an
        // override still sees those fields at their defaults.
        onSetup();
    }

    public void onSetup() {
    }

    public void resetSession() {
    }

    boolean isSessionActive(Context context) {
        return tracker != null;
    }

    boolean shouldTrack(Activity activity) {
        return true;
    }

    @Override
    public void run() {
        resetSession();
    }
}
