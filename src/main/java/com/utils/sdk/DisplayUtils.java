/*
 * Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density 2.75
 * gives 27.5 + 0.5, so 28 px.
 */
package com.utils.sdk;

import android.content.res.Resources;

public class DisplayUtils {
    /** dp to pixels with the system density (callers run this in static initialisers, before any context). */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
