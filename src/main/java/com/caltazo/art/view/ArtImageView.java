/*
 * Draws a square filter thumbnail with an optional colored mask circle and a centered icon over
 * the image. The adapter calls bindBean, which picks the mode and mask color and stores them in
 * fields. onSizeChanged derives the center and radius, and onDraw reads both sets of fields to
 * paint. Position 0 with showOriginal set becomes the original tile, which draws only the mask
 * circle and a selected or off icon instead of the image.
 */
package com.caltazo.art.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.ArtItem;

public class ArtImageView extends AppCompatImageView {
    /**
     * Holds a resolved color, not a resource id; 0 means onDraw skips the mask circle.
     */
    private int foregroundColor = 0;
    private Paint foregroundPaint;
    private int centerX, centerY, radius;
    private final Rect drawBounds = new Rect();
    private int viewWidth, viewHeight;
    private boolean showSeekBar;

    private boolean isOriginal;
    private Drawable defaultDrawable;

    /**
     * Mask color resources, cycled by item position for selected tiles.
     */
    private static final int[] filterMaskColors = new int[]{
            R.color.filter_mask_color1,
            R.color.filter_mask_color2,
            R.color.filter_mask_color3,
            R.color.filter_mask_color4,
            R.color.filter_mask_color5
    };

    public ArtImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public ArtImageView(Context context) {
        this(context, null);
    }

    public ArtImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initPaint() {
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(foregroundColor);
    }

    private void setForegroundColor(@ColorRes int colorRes) {
        // Keeps the field and the paint in step, since onDraw tests the field but draws with the
        // paint.
        foregroundColor = getResources().getColor(colorRes);
        foregroundPaint.setColor(foregroundColor);
    }

    public void bindBean(ArtItem bean, int position, boolean showOriginal) {
        if (position == 0 && showOriginal) {
            isOriginal = true;
            setForegroundColor(R.color.filter_mask_original);
            setDefaultDrawable(bean.isSelected);
            return;
        }
        // Reset because the same view can be bound again for another position.
        isOriginal = false;
        showSeekBar = bean.isSelected;
        if (bean.isSelected) {
            // The color cycles by position modulo 5, so position 7 uses index 2, the third color.
            setForegroundColor(filterMaskColors[position % filterMaskColors.length]);
        } else {
            // Only the paint goes transparent; foregroundColor keeps its last value, so the circle
            // may still be drawn but shows nothing.
            foregroundPaint.setColor(0);
        }

    }

    /**
     * Passing the width spec for both dimensions makes the view square, which the circle math
     * relies on.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width == height
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        centerX = w / 2;
        centerY = h / 2;
        // In a square view both halves match, so a 120 by 120 view gets center (60, 60) and radius
        // 60, a circle touching all four edges.
        radius = Math.max(centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The original tile skips super.onDraw, so the image resource set by the adapter is not
        // painted.
        if (isOriginal) {
            drawDefaultDrawable(canvas);
            return;
        }
        super.onDraw(canvas);

        if (foregroundColor != 0) {
            canvas.drawCircle(centerX, centerY, radius, foregroundPaint);
        }

        if (showSeekBar) {
            drawSeekBar(canvas);
        }
    }

    private void drawSeekBar(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_filter_seek_bar);
        // Half the intrinsic width is used for both axes, so an icon 40 wide lands in the square
        // (40, 40, 80, 80) of a 120 view.
        int dWidth = drawable.getIntrinsicWidth() / 2;
        drawBounds.set(centerX - dWidth, centerY - dWidth, centerX + dWidth, centerY + dWidth);
        drawable.setBounds(drawBounds);
        drawable.draw(canvas);
    }

    private void setDefaultDrawable(boolean isSelected) {
        defaultDrawable = isSelected
                ? getResources().getDrawable(R.drawable.icon_filter_default_selected)
                : getResources().getDrawable(R.drawable.icon_filter_default_off);
    }

    private void drawDefaultDrawable(Canvas canvas) {
        // Nothing is drawn until bindBean has chosen an icon for the original tile.
        if (defaultDrawable == null) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, foregroundPaint);
        int dWidth = defaultDrawable.getIntrinsicWidth() / 2;
        drawBounds.set(centerX - dWidth, centerY - dWidth, centerX + dWidth, centerY + dWidth);
        defaultDrawable.setBounds(drawBounds);
        defaultDrawable.draw(canvas);
    }
}
