/*
 * On tap, compares a filtered picture with the original. It first shows the source bitmap, then
 * over one second reveals the destination bitmap on top of it from left to right, ending on the
 * destination. The animator drives animProgress from 1 down to 0, and onDraw clips the destination
 * to a rectangle shifted left by width * animProgress. Both bitmaps must be set before a tap
 * starts anything. The end and cancel listeners both restore the destination image.
 */
package com.caltazo.shopmodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import unnamed.EventTracker;

public class FilterContrastView extends AppCompatImageView {

    private RectF clipBounds = new RectF(); // 截取原图
    private RectF spareRect = new RectF(); // 辅助矩形
    private RectF drawRect = new RectF(); // 待绘制
    private ValueAnimator animator = new ValueAnimator();
    /**
     * At 1 no part of the destination is visible yet; at 0 the transition is over and onDraw draws
     * no overlay.
     */
    private float animProgress;
    private Bitmap srcBitmap;
    private Bitmap dstBitmap;

    public FilterContrastView(Context context) {
        this(context, null);
    }

    public FilterContrastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterContrastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setFloatValues(1f, 0f);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animProgress = 0f;
                setImageBitmap(dstBitmap);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animProgress = 0f;
                setImageBitmap(dstBitmap);
                invalidate();
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTransition();
                EventTracker.event("detail_filters_picture_c").track();
            }
        });
    }

    public void setSrcBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
    }

    public void setDstBitmap(Bitmap bitmap) {
        dstBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    private void startTransition() {
        if(srcBitmap == null || dstBitmap == null) {
            return;
        }

        // The cancel must come before the source is set. Cancelling a running animation fires
        // onAnimationCancel, which sets the destination image and would otherwise overwrite the
        // source just set.
        animator.cancel();
        setImageBitmap(srcBitmap);
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // clipBounds gets the view size only when a destination bitmap exists at layout time.
        // Otherwise it stays empty and nothing is overlaid.
        if(dstBitmap != null) {
            clipBounds.set(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(animProgress <= 0){
            return;
        }

        int width = getWidth();
        spareRect.set(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom);
        // For a 1000-pixel-wide view at animProgress 0.25, the clip runs from -250 to 750. The
        // left 750 pixels show the destination and the right quarter still shows the source.
        clipBounds.offset(-width * animProgress, 0);
        canvas.save();
        canvas.clipRect(clipBounds);
        // The destination is scaled to the full view through spareRect, which holds the unshifted
        // bounds. clipBounds is restored afterwards, so the next frame shifts from the original
        // rectangle.
        canvas.drawBitmap(dstBitmap, null, spareRect, null);
        canvas.restore();
        clipBounds.set(spareRect.left, spareRect.top, spareRect.right, spareRect.bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listeners stay, so the transition still works if the view is attached again.
    }
}
