/*
 * Paints the text with a horizontal two-color linear gradient that spans the view's measured
 * width. The shader is rebuilt whenever the size or the colors change. When both colors are equal,
 * it sets a plain text color instead of a shader.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带渐变色的TextView
 */

public class GradualTextView extends AppCompatTextView {
    private LinearGradient gradient;
    private Paint paint;
    private int startColor = 0xFFFFFF66;
    private int endColor = 0xFFFFCC33;
    private int viewWidth = 0;

    public GradualTextView(Context context) {
        super(context);
    }

    public GradualTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GradualTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        updateGradient();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient();
    }

    /**
     * Installs the gradient on the TextView's own Paint, so the shader rather than the text color
     * fills the glyphs. Before the first layout the measured width is 0, which gives a zero-length
     * gradient. onSizeChanged calls this again once the real width is known.
     */
    private void updateGradient() {
        if(startColor != endColor) {
            viewWidth = getMeasuredWidth();
            gradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{startColor,endColor},
                    null, Shader.TileMode.REPEAT);
            paint = getPaint();
            paint.setShader(gradient);
        } else {
            setTextColor(startColor);
        }
    }
}
