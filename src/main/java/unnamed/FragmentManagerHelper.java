/*
 * Keeps one RequestManagerFragment per FragmentManager under a fixed tag, adding a new one when
 * the tag is not found. commitAllowingStateLoss lets the add go through even after the activity's
 * state has been saved.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

public class FragmentManagerHelper {
    private static final String TAG = "unnamed.RequestManagerFragment";
    private static final FragmentManagerHelper INSTANCE = new FragmentManagerHelper();

    public static FragmentManagerHelper getInstance() {
        return INSTANCE;
    }

    public RequestManagerFragment getRequestManagerFragment(FragmentManager fm) {
        RequestManagerFragment current = (RequestManagerFragment) fm.findFragmentByTag(TAG);
        if (current == null) {
            current = new RequestManagerFragment();
            fm.beginTransaction().add(current, TAG).commitAllowingStateLoss();
        }
        return current;
    }
}
