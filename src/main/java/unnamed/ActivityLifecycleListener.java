/*
 * Empty lifecycle callbacks for subclasses to override selectively; only the pause callback has a
 * body. A subclass that overrides onActivityPaused must call super to keep the timestamp.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Activity lifecycle callbacks that do nothing but note when the last activity paused (lastTimestamp). */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Wall-clock milliseconds of the latest pause of any activity, or 0 before the first pause.
     */
    protected long lastTimestamp;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
