/*
 * Renders one filter entry as a square image, optionally covered by a colored circle.
 * setFilterItem picks the mode. Index 0 is the original entry, drawn as a mask-colored circle with
 * a default icon that depends on selection, and without the image. Other indices draw the image
 * and, when selected, a circle colored from a cycle of five colors, plus a centered seek icon if
 * the filter is adjustable. onSizeChanged caches the center and radius that both draw paths use;
 * setFilterItem itself never calls invalidate.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.library.gpuimage.IAdjustFilter;
import com.caltazo.cameramodule.bean.FilterBean;

import faceart.photo.editor.pro.face.camera.R;

public class FilterImageView extends AppCompatImageView {
    private static final int[] filterMaskColors = {
            R.color.filter_mask_color1,
            R.color.filter_mask_color2,
            R.color.filter_mask_color3,
            R.color.filter_mask_color4,
            R.color.filter_mask_color5};
    private int radius;
    private Paint circlePaint;
    private boolean original;
    private boolean showSeekIcon;
    /**
     * Zero means no mask color has been resolved yet; while it is zero, onDraw skips the circle
     * for non-original items.
     */
    private int foregroundColor = 0;

    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    private final Rect iconBounds = new Rect();
    private Drawable defaultIcon;

    public FilterImageView(Context context) {
        this(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(foregroundColor);
    }

    private void setForegroundColor(@ColorRes int colorId) {
        this.foregroundColor = getResources().getColor(colorId);
        circlePaint.setColor(foregroundColor);
    }

    public void setFilterItem(FilterBean itemData, int filterIndex) {
        if (filterIndex == 0) {
            this.original = true;
            setForegroundColor(R.color.filter_mask_original);
            // In this mode the circle is drawn by drawDefaultIcon, and showSeekIcon keeps whatever
            // value it had, unused.
            setDefaultDrawable(itemData.selected);
        } else {
            this.original = false;
            this.showSeekIcon = itemData.selected && itemData.gpuFilter instanceof IAdjustFilter;
            if (itemData.selected) {
                // Example: index 7 picks filter_mask_color3, since 7 % 5 = 2.
                setForegroundColor(filterMaskColors[filterIndex % filterMaskColors.length]);
            } else {
                // Only the paint becomes transparent; foregroundColor keeps its earlier value, so
                // onDraw may still draw the circle, but invisibly.
                circlePaint.setColor(0);
            }
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the view measures as a square that
        // matches its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        this.centerX = viewWidth / 2;
        this.centerY = viewHeight / 2;
        // The larger half-side becomes the radius; for the square that onMeasure produces, both
        // halves are equal, so the circle touches all four edges.
        radius = Math.max(centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This mode skips super.onDraw, so the image's drawable is not painted.
        if (this.original) {
            drawDefaultIcon(canvas);
        } else {
            super.onDraw(canvas);
            if (foregroundColor != 0) {
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
            }
            if (showSeekIcon) {
                drawSeekIcon(canvas);
            }
        }
    }

    private void drawSeekIcon(Canvas canvas) {
        // The drawable is looked up on every draw; its bounds are a square of its intrinsic width,
        // centered in the view.
        Drawable icon = getResources().getDrawable(R.drawable.icon_filter_seek_bar);
        int iconRadius = icon.getIntrinsicWidth() / 2;
        iconBounds.set(centerX - iconRadius, centerY - iconRadius, centerX + iconRadius, centerY + iconRadius);
        icon.setBounds(iconBounds);
        icon.draw(canvas);
    }

    private void setDefaultDrawable(boolean selected) {
        this.defaultIcon = selected ? getResources().getDrawable(R.drawable.icon_filter_default_selected)
                :getResources().getDrawable(R.drawable.icon_filter_default_off);
    }

    private void drawDefaultIcon(Canvas canvas) {
        // Nothing is drawn until setFilterItem has been called with index 0.
        if (defaultIcon == null) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        // The height also uses the intrinsic width, so the icon is always drawn square.
        int iconRadius = defaultIcon.getIntrinsicWidth() / 2;
        iconBounds.set(centerX - iconRadius, centerY - iconRadius, centerX + iconRadius, centerY + iconRadius);
        defaultIcon.setBounds(iconBounds);
        defaultIcon.draw(canvas);
    }

}
