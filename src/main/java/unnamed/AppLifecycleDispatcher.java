/*
 * Fans application lifecycle events out to listeners held in three Vector lists. The add calls
 * reject a listener already present, and the remove calls ignore null. Each dispatch walks its
 * list while holding a lock on the class object, which every dispatcher instance shares, and skips
 * null entries.
 */
package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.Vector;

public class AppLifecycleDispatcher {

    private List<ItemListener>      itemListeners      = new Vector<>();
    private List<LifecycleCallback> lifecycleCallbacks = new Vector<>();
    private List<ActivityListener>  activityListeners  = new Vector<>();

    /**
     * Dispatches onPause() to all registered callbacks.
     */
    public void onPauseAll() {
        // The lock is the class object, so pauses, resumes and activity events from all instances
        // run one at a time.
        synchronized (AppLifecycleDispatcher.class) {
            // The for-each loop uses the Vector's iterator, so a callback that adds or removes a
            // callback during this loop makes the iterator throw ConcurrentModificationException.
            if (!lifecycleCallbacks.isEmpty()) {
                for (LifecycleCallback callback : lifecycleCallbacks) {
                    if (callback != null) {
                        callback.onPause();
                    }
                }
            }
        }
    }

    public void addItemListener(ItemListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry; a
        // null listener is accepted once and later skipped at dispatch.
        if (!itemListeners.contains(listener)) {
            itemListeners.add(listener);
        }
    }

    public void dispatchActivityCreate(Activity activity) {
        synchronized (AppLifecycleDispatcher.class) {
            if (!activityListeners.isEmpty()) {
                for (ActivityListener listener : activityListeners) {
                    if (listener != null) {
                        listener.onActivityCreate(activity);
                    }
                }
            }
        }
    }

    public void addActivityListener(ActivityListener listener) {
        if (!activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    public void addLifecycleCallback(LifecycleCallback callback) {
        if (!lifecycleCallbacks.contains(callback)) {
            lifecycleCallbacks.add(callback);
        }
    }

    /**
     * Dispatches onResume() to all registered callbacks.
     */
    public void onResumeAll() {
        synchronized (AppLifecycleDispatcher.class) {
            if (!lifecycleCallbacks.isEmpty()) {
                for (LifecycleCallback callback : lifecycleCallbacks) {
                    if (callback != null) {
                        callback.onResume();
                    }
                }
            }
        }
    }

    public void removeItemListener(ItemListener listener) {
        // A null argument returns at once; removing a listener that was never added leaves the
        // list unchanged.
        if (listener != null) {
            if (!itemListeners.isEmpty()) {
                itemListeners.remove(listener);
            }
        }
    }

    public void dispatchActivityDestroy(Activity activity) {
        synchronized (AppLifecycleDispatcher.class) {
            if (!activityListeners.isEmpty()) {
                for (ActivityListener listener : activityListeners) {
                    if (listener != null) {
                        listener.onActivityDestroy(activity);
                    }
                }
            }
        }
    }

    public void removeActivityListener(ActivityListener listener) {
        if (listener != null) {
            if (!activityListeners.isEmpty()) {
                activityListeners.remove(listener);
            }
        }
    }

    public void removeLifecycleCallback(LifecycleCallback callback) {
        if (callback != null) {
            if (!lifecycleCallbacks.isEmpty()) {
                lifecycleCallbacks.remove(callback);
            }
        }
    }
}
