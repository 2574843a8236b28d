/*
 * Draws a filled circle in the current draw color. A thin light gray ring is added only when the
 * color is white, so the circle stays visible on light backgrounds. The size comes from the width
 * alone, and the circle is inset by the left padding.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.utils.sdk.DisplayUtils;

/**
 * Circle view to indicator current Draw Color
 *
 */
public class CircleColorView extends AppCompatTextView {
    private int radius;
    private int center;
    private int borderWidth;
    private boolean whiteFill;
    private Paint fillPaint;
    private Paint borderPaint;


    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The border width is 1 dp converted to pixels once; it also sets how far the ring is
        // inset.
        borderWidth = DisplayUtils.dpToPx(1.0f);
        initPaints();
    }

    private void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#d9d9d9"));
        borderPaint.setStrokeWidth(borderWidth);

        // The layout editor preview shows red instead of the default gray.
        if (isInEditMode()) {
            setColor(Color.RED);
        }
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        // Only exact opaque white turns on the ring; near-white colors do not.
        whiteFill = color == Color.WHITE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the view measure square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center = w / 2;
        // For example, a width of 40 px with 4 px left padding gives a center of 20 and a radius
        // of 16. With a 1 px border, the ring is then drawn at radius 15.
        radius = center - getPaddingLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(center, center, radius, fillPaint);
        if (whiteFill) {
            canvas.drawCircle(center, center, radius - borderWidth, borderPaint);
        }
    }
}
