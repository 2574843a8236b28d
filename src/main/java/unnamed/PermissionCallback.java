/*
 * Two per-activity checks: whether to show a rationale and whether the permission is granted.
 */
package unnamed;

import android.app.Activity;

public interface PermissionCallback {

    boolean shouldShowRationale(final Activity activity);

    boolean isPermissionGranted(final Activity activity);

}
