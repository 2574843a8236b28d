/*
 * Draws a light bitmap sweeping left to right across a button, fading in toward the centre and out
 * toward the far edge, and repeating about once per second. The animation starts as soon as the
 * view is inflated, and each onDraw schedules the next frame with invalidate(). Whenever the size
 * changes, the bitmap is reloaded and scaled to the view's height. A zero size, a rejected size or
 * a failed scale sets a flag that makes onDraw skip the light and draw only the plain button.
 */
package com.caltazo.subs.page.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.meltador.appliances.DensityUtil;

import faceart.photo.editor.pro.face.camera.R;

/**
 * 自定义带动画跑动光效的Button
 */
public class LightButton extends AppCompatButton {

    private Bitmap bitmap;
    private Paint paint;

    /**
     * Length of one sweep in milliseconds; animSpeed caps the progress ratio at 1.0, so a frame
     * that overruns the duration is drawn at the right end.
     */
    private final long duration = 1000L;
    private final float animSpeed = 1.0f;

    /**
     * When true, the next frame records its time as the start of a new sweep; it begins true so
     * the first frame starts the clock.
     */
    private boolean animationReset = true;
    private long elapsedTime = 0L;
    private long startTime = 0L;
    private long currentTime = 0L;

    private boolean animating = false;

    private Context context;

    private boolean bitmapInvalid = false; //若为true，则不运行动画

    public LightButton(Context context) {
        super(context);
        init();
    }

    public LightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int measuredWidth;
    private int measuredHeight;

    private void init() {

        context = getContext();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void startAnimation() {
        // Setting the flag is enough: invalidate triggers onDraw, which keeps itself going by
        // invalidating on every frame.
        animating = true;
        invalidate();
    }

    /**
     * Called by the {@link android.view.LayoutInflater} when all children have been added.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views inflated from XML animate without any caller; views built in code start only when
        // startAnimation is called.
        startAnimation(); //开始动画
    }

    /**
     * This is called during layout when the size of this view has changed.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(); //更新控件大小
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            return;
        }
        if (bitmapInvalid) {
            return;
        }

        long t = System.currentTimeMillis();

        if (animationReset) {
            animationReset = false;
            startTime = t;
        }

        currentTime = t;
        elapsedTime = currentTime - startTime;

        // Passing the duration marks a restart for the next frame, while this frame is still
        // drawn, clamped to the end position.
        if (elapsedTime > duration) {
            animationReset = true;
        }

        float ratio = (elapsedTime / ((float) duration));

        if (ratio > animSpeed) {
            ratio = animSpeed;
        }
        // x1 works out to dx, the bitmap's centre; e.g. with width 400, 250 ms elapsed and a 60 px
        // bitmap, ratio is 0.25, dx 100, x0 70 and x1 100, and since 100 < 200 alpha is 0.5,
        // giving paint alpha 127.
        int dx = (int) ((measuredWidth) * ratio);
        int x0 = (int) (dx - bitmap.getWidth() / 2);
        int x1 = (int) (bitmap.getWidth() / 2 + x0);
        float alpha;
        // Alpha rises linearly from 0 with the centre at the left edge to 1 at the middle, then
        // falls back to 0 at the right edge.
        if (x1 < measuredWidth * 0.5f) {
            alpha = (x1 / (measuredWidth * 0.5f)) * 1.0f;

        } else {
            alpha = ((measuredWidth - x1) / (measuredWidth * 0.5f)) * 1.0f;

        }

        paint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(bitmap, x0, 0, paint);
        // Requesting another draw on every frame keeps the loop running while animating is true
        // and the bitmap is usable.
        invalidate();
    }

    /**
     * 更新大小
     */
    private void updateSize() {

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // Without a size there is nothing to scale to, so the light stays off until a later size
        // change supplies one.
        if (measuredWidth == 0 || measuredHeight == 0) {
            bitmapInvalid = true;
            return;
        }
        bitmapInvalid = false;

        loadBitmap();
    }

    /**
     * 加载Bitmap
     */
    private void loadBitmap() {

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_vip_light);

        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();

        int dstHeight = this.measuredHeight;
        // Width keeps the source aspect ratio at the view's height; e.g. a 100x200 source in a 120
        // px tall button scales to 60x120.
        int dstWidth = (int) ((float) measuredHeight / (float) originHeight * originWidth);

        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);

        // Rejects an empty source, a non-positive target, or a target with more pixels than the
        // whole screen, leaving the light off.
        if (originHeight == 0
                || originWidth == 0
                || dstHeight <= 0
                || dstWidth <= 0
                || dstWidth * dstHeight > screenWidth * screenHeight) {

            bitmapInvalid = true;
            return;
        }

        bitmapInvalid = false;

        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            bitmapInvalid = false;

        } catch (Exception ignore) {
            // A failed scale also turns the light off, so onDraw never draws the unscaled bitmap.
            bitmapInvalid = true;
        }

    }

}
