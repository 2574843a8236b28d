/*
 * The main capture button, drawn as a filled yellow disc with a dark ring inside it. onMeasure
 * forces a square from the width. onSizeChanged derives the ring's radius and stroke width from
 * half that width, and onDraw paints the disc and then the ring. setColor and rotateTo do nothing,
 * so setTheme, which goes through setColor, leaves the colors unchanged.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;

import faceart.photo.editor.pro.face.camera.R;

public class TakePhotoButton extends ControlPanelImgView {

    private Paint strokePaint;
    private Paint fillPaint;
    private int centerX;
    private int centerY;
    private int innerRadius;

    public TakePhotoButton(Context context) {
        this(context, null);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakePhotoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#333333"));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#ffcf41"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // Example: a width of 190 gives a half of 95, an inner radius of 75 and a stroke of 10, so
        // the ring's outer edge sits at 80, inside the disc of radius 95.
        innerRadius = (int) (w / 2.0 * 0.7894737124443054);
        strokePaint.setStrokeWidth(w / 2.0f * 0.10526316f);
    }

    @Override
    public void rotateTo(int angle) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer radius is centerX, half the width; because onMeasure makes the view square,
        // the disc fills it.
        canvas.drawCircle(centerX, centerY, centerX, fillPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
    }

    @Override
    public void setTheme(int theme) {
        setColor(theme == 2 ? R.color.panel_item_light : R.color.panel_item_dark);
    }


    @Override
    public void setColor(@ColorRes int color) {

    }
}
