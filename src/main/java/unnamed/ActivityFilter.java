/*
 * Despite the PermissionCallback method names, shouldShowRationale answers true for every
 * activity, and isPermissionGranted answers true only for an activity at the root of its task.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/** Which activities the lifecycle tracker counts (all), and for which it logs a start event (the task's root). */
public class ActivityFilter implements PermissionCallback {
    private final Context context;

    public ActivityFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldShowRationale(Activity activity) {
        return true;
    }

    @Override
    public boolean isPermissionGranted(Activity activity) {
        return activity.isTaskRoot();
    }
}
