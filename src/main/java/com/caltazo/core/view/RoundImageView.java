/*
 * Clips the image to a rounded rectangle the size of the view on every draw, using a corner radius
 * in pixels set through setRadius.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundImageView extends AppCompatImageView {
    private int radius = 0;

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // invalidate makes the next onDraw use the new radius. A radius of 0 gives square corners.
        invalidate();
    }

    /**
     * The path and bounds objects are reused on every draw instead of being allocated again in
     * onDraw.
     */
    private Path clipPath = new Path();
    private RectF bounds = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        clipPath.close();
        // The clip must be set before super.onDraw, so that the image is drawn only inside the
        // rounded outline.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
