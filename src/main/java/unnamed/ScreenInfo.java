/*
 * Holds a public, writable width, set from the system display metrics when the class loads.
 */
package unnamed;

import android.content.res.Resources;

/** The screen width in pixels (the system's display until the app sets it). */
public class ScreenInfo {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
