/*
 * Forwards to DensityUtil.sp2px, so it rounds the same way.
 */
package com.meltador.appliances;

import android.content.Context;

public class DisplayUtils {
    public static int spToPx(Context context, float sp) {
        return DensityUtil.sp2px(context, sp);
    }
}
