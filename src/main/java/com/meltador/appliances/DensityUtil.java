/*
 * Every conversion reads the context's display metrics on each call. dpToPx, dip2px and dip all
 * forward to dp2px.
 */
package com.meltador.appliances;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp/sp to pixels and the screen size; the code calls the dp conversion under several names. */
public class DensityUtil {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 and then truncating rounds positive results to the nearest pixel, e.g. 10dp
        // at density 2.625 gives 26.25, then 26.75, then 26.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // applyDimension scales by the user's font scale as well as density; the result is then
        // rounded the same way.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
