/*
 * Merges the user-visible hint, hidden state and resume into one shown flag. On a change from not
 * shown to shown, it calls onVisible the first time and onReVisible after that.
 */
package com.meltador.basic;

/**
 * A fragment told when the user first sees it ({@link #onVisible()}) and each time the user comes
 * back to it afterwards ({@link #onReVisible()}).
 */
public class LazyFragment extends BaseFragment {
    /**
     * Set by the first onVisible and never reset, so every later show is a revisit.
     */
    private boolean seen;
    /**
     * Blocks a second callback when no hide happened in between.
     */
    private boolean shown;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes before resume are ignored, because onResume reads the hint itself.
        if (isResumed()) {
            changeVisibility(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        changeVisibility(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        changeVisibility(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, so the next resume counts as a revisit.
        shown = false;
    }

    private void changeVisibility(boolean visible) {
        if (!visible) {
            shown = false;
            return;
        }
        if (shown) {
            return;
        }
        shown = true;
        if (seen) {
            onReVisible();
        } else {
            seen = true;
            onVisible();
        }
    }

    public void onVisible() {
    }

    public void onReVisible() {
    }
}
