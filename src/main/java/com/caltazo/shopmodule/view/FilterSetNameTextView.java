/*
 * Draws a text view with rounded corners. Every layout rebuilds a rounded-rectangle path the size
 * of the view. onDraw clips to that path, fills the stored color and draws the text inside the
 * same clip. setBackgroundColor is overridden to feed that fill instead of the normal background.
 */
package com.caltazo.shopmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;

public class FilterSetNameTextView extends AppCompatTextView {

    /**
     * The radius is worked out once per process from the application context as 3 dp, for example
     * 9 pixels at density 3.
     */
    private static final int cornerRadius = DensityUtil.dp2px(MyApplication.getContext(), 3f);
    private int backgroundColor;
    private Path roundPath = new Path();
    private RectF bounds = new RectF();

    public FilterSetNameTextView(Context context) {
        super(context);
    }

    public FilterSetNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSetNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The old path is cleared first; otherwise each layout would add another rectangle to it.
        roundPath.reset();
        bounds.set(0, 0, right - left, bottom - top);
        roundPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        roundPath.close();
    }

    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so no background drawable is set. The color is used only by onDraw
        // and stays 0 until this runs.
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping first keeps both the fill and the text inside the rounded corners, and restore
        // then drops the clip.
        canvas.save();
        canvas.clipPath(roundPath);
        canvas.drawColor(backgroundColor);
        super.onDraw(canvas);
        canvas.restore();
    }
}
