/*
 * Draws a white focus indicator: a filled dot inside a ring whose radius pulses between full and
 * 80% size while focusing is in progress. Each focus event is posted to the UI thread before the
 * coordinates are changed. A start sets the point and begins the pulse, while success or failure
 * stops the pulse and clears the point. The animator's update listener rescales the ring and
 * requests a redraw, and release detaches that listener.
 */
package com.caltazo.cameramodule.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.utils.sdk.DisplayUtils;

import unnamed.FocusListener;

public class AutoFocusView extends View implements FocusListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * These sizes are converted from dp to pixels once, when the class is initialised.
     */
    public static final int focusRadius = DisplayUtils.dpToPx(35.0F);
    public static final int innerRadius = DisplayUtils.dpToPx(5.0F);
    public static final int strokeWidth = DisplayUtils.dpToPx(2.0F);
    private ValueAnimator animator;
    private int currentRadius = focusRadius;
    private int currentInnerRadius = innerRadius;
    private int currentStrokeWidth = strokeWidth;
    private Paint ringPaint;
    private Paint centerPaint;
    /**
     * -1 marks that no focus point is shown, and onDraw then draws nothing.
     */
    private int focusX = -1, focusY = -1;

    public AutoFocusView(Context context) {
        this(context, null);
    }

    public AutoFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(currentStrokeWidth);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.WHITE);

        // The scale runs from 1 to 0.8 and back, each half taking 800 ms, and repeats until
        // cancelled. A 35 dp ring therefore shrinks to 28 dp and grows back.
        animator = ValueAnimator.ofFloat(1, 0.8f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(800);
        animator.addUpdateListener(this);
    }

    /**
     * After release, the next focus start re-adds the listener in startAnimation.
     */
    public void release() {
        cancelAnimation();
        animator.removeAllUpdateListeners();
    }

    private void startAnimation() {
        // Cancelling first makes a new focus start the pulse over from full size, even while an
        // earlier pulse is still running.
        cancelAnimation();
        // The listener is re-added because release may have removed it; removed first, so a
        // start without a release in between adds no duplicate.
        animator.removeUpdateListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    private void cancelAnimation() {
        animator.cancel();
    }

    @Override
    public void onFocusStart(final int x, final int y) {
        post(new Runnable() {
            @Override
            public void run() {
                focusX = x;
                focusY = y;

                // Negative coordinates are stored, but no animation is started for them.
                if (focusX >= 0 && focusY >= 0) {
                    startAnimation();
                }
            }
        });

    }

    @Override
    public void onFocusSuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                // The animation is cancelled only when a point was shown. The coordinates are then
                // reset and the view redrawn to hide it.
                if (focusX >= 0 && focusY >= 0) {
                    // The pulse is stopped only if a point was being shown.
                    cancelAnimation();
                }
                focusX = -1;
                focusY = -1;
                invalidate();
            }
        });

    }

    @Override
    public void onFocusFail() {
        post(new Runnable() {
            @Override
            public void run() {
                // Failure is handled the same way as success: the indicator disappears in both
                // cases.
                if (focusX >= 0 && focusY >= 0) {
                    cancelAnimation();
                }
                focusX = -1;
                focusY = -1;
                invalidate();
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusX == -1 || focusY == -1) {
            return;
        }
        // The dot keeps a fixed radius, and only the ring's radius follows the animation.
        canvas.drawCircle(focusX, focusY, currentInnerRadius, centerPaint);
        canvas.drawCircle(focusX, focusY, currentRadius, ringPaint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        // For example, an animated value of 0.9 makes the ring 90% of focusRadius, truncated to
        // whole pixels.
        currentRadius = (int) (focusRadius * progress);
        // postInvalidate is used so the redraw request is valid from any thread.
        postInvalidate();
    }

}
