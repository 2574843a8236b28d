/*
 * Sets decor-view flags that lay the content out behind the status and navigation bars and hide
 * them. With sticky immersive mode, a swipe shows the bars briefly before they hide again. A null
 * window is ignored.
 */
package com.utils.sdk;

import android.view.View;
import android.view.Window;

public class ImmersiveUtils {
    /** Hides the system bars of the window (sticky immersive full screen). */
    public static void applyImmersive(Window window) {
        if (window == null) return;
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
