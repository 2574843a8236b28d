/*
 * Returns the display height in pixels, read through DensityUtil.
 */
package com.meltador.appliances;

import android.content.Context;

public class ScreenUtils {
    public static int getWindowHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }
}
