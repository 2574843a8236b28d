/*
 * A pair of hooks for an activity's creation and destruction.
 */
package unnamed;

import android.app.Activity;

public interface ActivityListener {
    void onActivityCreate(Activity activity);

    void onActivityDestroy(Activity activity);
}
