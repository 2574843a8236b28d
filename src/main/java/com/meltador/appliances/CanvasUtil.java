/*
 * Offsets y by the paint's font top metric on each call.
 */
package com.meltador.appliances;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasUtil {
    /** Draws the text with its top (not its baseline) at y. */
    public static void drawText(Canvas canvas, String text, int x, int y, Paint paint) {
        // The top metric is negative, so subtracting it moves the baseline down by the ascent.
        canvas.drawText(text, x, y - paint.getFontMetrics().top, paint);
    }
}
