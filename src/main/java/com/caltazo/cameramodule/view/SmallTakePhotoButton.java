/*
 * A compact capture button drawn as a rounded-rectangle outline with a centered camera icon, both
 * tinted by setColor. onSizeChanged works out the icon and border rectangles once for each size,
 * and onDraw only paints them, without calling the parent's onDraw. setTheme maps theme 2 to the
 * light panel color and any other value to dark. rotateTo does nothing, so the button stays
 * upright.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;

import com.utils.sdk.DisplayUtils;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.TintUtils;

public class SmallTakePhotoButton extends ControlPanelImgView {
    public static final int DEFAULT_COLOR = Color.parseColor("#333333");
    private Paint borderPaint;
    private int cornerRadius;
    private int color = DEFAULT_COLOR;
    private int strokeWidth = DisplayUtils.dpToPx(4f);
    private RectF borderRect = new RectF();
    private final Rect iconBounds = new Rect();
    private Drawable cameraIcon;

    public SmallTakePhotoButton(Context context) {
        this(context, null);
    }

    public SmallTakePhotoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallTakePhotoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cameraIcon = getResources().getDrawable(R.drawable.icon_take_photo_camera);
        cornerRadius = DisplayUtils.dpToPx(20f);
        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(color);
    }

    @Override
    public void setColor(@ColorRes int color) {
        borderPaint.setColor(getResources().getColor(color));
        // The color argument is a resource id, resolved here; the camera drawable is tinted in
        // place.
        TintUtils.tintDrawable(cameraIcon, getResources().getColor(color));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int centerX = w / 2;
        int centerY = h / 2;
        int iconRadiusW = cameraIcon.getIntrinsicWidth() / 2;
        int iconRadiusH = cameraIcon.getIntrinsicHeight() / 2;
        // The icon is centered at its intrinsic size; integer halving drops a pixel on odd sizes.
        iconBounds.set(centerX - iconRadiusW, centerY - iconRadiusH, centerX + iconRadiusW, centerY + iconRadiusH);
        // The rectangle is inset by half the stroke so the whole stroke stays inside the view; for
        // example, a stroke of 8 px gives a 4 px inset on each side.
        borderRect.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2);
    }

    @Override
    public void rotateTo(int angle) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // cornerRadius is 20dp on both axes.
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        cameraIcon.setBounds(iconBounds);
        cameraIcon.draw(canvas);
    }

    @Override
    public void setTheme(int theme) {
        setColor(theme == 2 ? R.color.panel_item_light : R.color.panel_item_dark);
    }
}
