/*
 * Clips a relative layout and everything it draws to a rounded rectangle, with all corners or one
 * side's pair of corners rounded as roundMode selects. updatePath builds the clip path from the
 * current size and radius and keeps it until either changes. From API 28 on, draw clips the canvas
 * with the path. Below that, it draws into an offscreen layer and then erases everything outside
 * the path. Radius and circle mode can come from RoundRectLayout attributes.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;

import faceart.photo.editor.pro.face.camera.R;

/**
 * 圆角视图
 **/
public class RoundRectLayout extends RelativeLayout {

    /**
     * Computed once when the class loads, from the application context, which must already exist
     * by then.
     */
    public static final int DEFAULT_CORNER_RADIUS = DensityUtil.dip2px(MyApplication.getContext(), 8f);

    private float cornerRadius;
    private Path clipPath;
    /**
     * 0 disables clipping and 1 rounds all corners. 2 to 5 round the left, top, right or bottom
     * pair. Any other value leaves the path empty after reset.
     */
    private int roundMode = 1;
    private Paint clipPaint;

    /**
     * When set, each path rebuild replaces the radius with half the width, which makes a circle
     * for a square view.
     */
    private boolean circleMode;

    /**
     * Size and radius the current path was built for; updatePath skips rebuilding while all three
     * still match.
     */
    private int lastWidth;
    private int lastHeight;
    private float lastCornerRadius;

    public RoundRectLayout(Context context) {
        // cornerRadius stays 0 here, so mode 1 clips with square corners until setCornerRadius is
        // called.
        super(context);
        initView();
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectLayout);
        cornerRadius = ta.getDimension(R.styleable.RoundRectLayout_radius, DEFAULT_CORNER_RADIUS);
        circleMode = ta.getBoolean(R.styleable.RoundRectLayout_circleMode, false);
        ta.recycle();
        initView();
    }

    private void initView() {
        // 初始化背景颜色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        clipPaint = new Paint();
        clipPaint.setAntiAlias(true);
        clipPaint.setColor(Color.WHITE);
        clipPath = new Path();
        // With a single closed shape, even-odd fills just its inside. draw switches to the inverse
        // type only while erasing.
        clipPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }

    /**
     * Picked up at the next draw, because updatePath sees the radius differ from lastCornerRadius.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    private void updatePath() {
        if (getWidth() == lastWidth && getHeight() == lastHeight && lastCornerRadius == cornerRadius) {
            return;
        }
        lastWidth = getWidth();
        lastHeight = getHeight();
        if (circleMode) {
            // Example: a width of 120 gives radius 60. Storing it before lastCornerRadius keeps
            // the cache check matching on later draws.
            cornerRadius = lastWidth * 1f / 2f;
        }
        lastCornerRadius = cornerRadius;
        clipPath.reset();
        switch (roundMode) {
            case 1:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight), cornerRadius, cornerRadius, Path.Direction.CW);
                break;
            case 2:    // 左
                // The eight radii are x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top-left and bottom-left corners are rounded.
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius}, Path.Direction.CW);
                break;
            case 3:    // 上
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}, Path.Direction.CW);
                break;
            case 4:    // 右
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0}, Path.Direction.CW);
                break;
            case 5:    // 下
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[] { 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Mode 0 draws normally with no clipping.
        if (roundMode == 0){
            super.draw(canvas);
            return;
        }
        if (Build.VERSION.SDK_INT >= 28){//P及以上
            int restoreCount = canvas.save();
            // Turns on anti-aliasing and bitmap filtering for the paints drawn through this
            // canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            updatePath();
            // super.draw paints the background and the children, so both are clipped.
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(restoreCount);
        } else {//低版本用DST_OUT模式绘制路径外部来裁剪
            // DST_OUT needs an offscreen layer so the area outside the path only clears this
            // view's own pixels before the layer is composited back.
            int sc = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            updatePath();
            super.draw(canvas);
            // DST_OUT keeps destination pixels only where the source is transparent. clipPaint is
            // opaque white, so everything the inverse-filled path covers, the area outside the
            // rounded shape, is cleared completely.
            clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawPath(clipPath, clipPaint);
            // Restored so the path again describes the inside of the shape for the next draw.
            clipPath.setFillType(Path.FillType.EVEN_ODD);
            canvas.restoreToCount(sc);
            // Cleared so the paint holds no transfer mode between draws.
            clipPaint.setXfermode(null);
        }
    }
}
