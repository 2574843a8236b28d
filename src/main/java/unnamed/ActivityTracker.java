/*
 * A weak reference lets a destroyed activity be collected, so getTopActivity can return null; it
 * is also null before the first resume.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Keeps the activity on top (the last resumed one that is still alive); registered by MyApplication. */
public class ActivityTracker extends ActivityLifecycleListener {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> top = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public static Activity getTopActivity() {
        return INSTANCE.top.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This is an identity check, so destroying an activity that is not on top leaves the
        // reference alone.
        if (top.get() == activity) {
            top.clear();
        }
    }
}
