/*
 * Paints a shadowed round rectangle behind the children of a frame layout. The constructor fixes
 * the corner radius from screen density and enables drawing with a software layer. It adds default
 * padding when none is given and builds the paint. setmShadowColor rebuilds the paint and redraws,
 * and onDraw fills the rect inside the padding before the children are drawn over it.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Draws a soft shadow of a colour around its child, a round rect inset by the padding. */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    /**
     * Corner radius in pixels, 8 dp, which also sets the shadow blur (0.75x) and downward offset
     * (0.25x); at density 2 that is a 16 px radius, 12 px blur and 4 px offset.
     */
    private final float radius;
    private int mShadowColor = 0x33000000;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        // FrameLayout skips onDraw by default, so without this the shadow would never be painted.
        setWillNotDraw(false);
        // The whole view is drawn in a software layer so the paint's shadow layer is rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Default padding is added only when both left and top padding are 0; at density 2, p is
        // 12, giving 12 left and right, 6 top and 18 bottom, more room below for the downward
        // shadow.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            int p = (int) (6 * density);
            setPadding(p, p / 2, p, (int) (p * 1.5f));
        }
        updatePaint();
    }

    public void setmShadowColor(int color) {
        mShadowColor = color;
        updatePaint();
        invalidate();
    }

    private void updatePaint() {
        shadowPaint.setColor(mShadowColor);
        shadowPaint.setShadowLayer(radius * 0.75f, 0, radius / 4, mShadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shadowRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(shadowRect, radius, radius, shadowPaint);
        super.onDraw(canvas);
    }
}
