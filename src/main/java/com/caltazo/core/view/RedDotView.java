/*
 * A red dot that plays an endless squash-and-stretch animation while visible. Two 3.6 s animators,
 * one for X and one for Y scale, start when setVisibility makes the view visible and are cancelled
 * otherwise. Detaching from the window records whether they were running so that a later attach
 * can resume them. The animators are built in onFinishInflate, so setVisibility relies on the view
 * having been inflated first.
 */
package com.caltazo.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class RedDotView extends AppCompatImageView {
    private ValueAnimator scaleXAnimator;
    private ValueAnimator scaleYAnimator;
    private boolean resumeOnAttach;

    public RedDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The nine keyframes split 3600 ms into eight 450 ms steps. X grows to 1.1 while Y drops
        // to 0.9 and then rises to 1.2 in opposite beats. Both end on three values of 1, which
        // holds the dot still for the last 900 ms of each cycle.
        scaleXAnimator = ValueAnimator.ofFloat(
                1, 1.1f, 1f, 1.1f,  1f, 1.1f, 1f, 1f, 1f);
        scaleYAnimator = ValueAnimator.ofFloat(
                1, 0.9f, 1.2f, 0.9f, 1.2f, 0.9f, 1f, 1f, 1f);

        // RESTART with INFINITE repeats jumps straight back to the first keyframe. Because that
        // value and the last one are both 1, the loop shows no visible jump.
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);

        scaleXAnimator.setDuration(3600);
        scaleYAnimator.setDuration(3600);

        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.addUpdateListener(scaleXListener);
        scaleYAnimator.addUpdateListener(scaleYListener);
    }

    /**
     * Field initialisers run before any constructor body, so both listeners exist by the time
     * onFinishInflate registers them.
     */
    private ValueAnimator.AnimatorUpdateListener scaleXListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Scale is applied only while the view is VISIBLE, so ticks arriving while it
                    // is hidden leave the scale unchanged.
                    if (getVisibility() == VISIBLE) setScaleX(value);
                }
            };

    private ValueAnimator.AnimatorUpdateListener scaleYListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (getVisibility() == VISIBLE) setScaleY(value);
                }
            };

    @Override
    public void setVisibility(int visibility) {
        // The superclass is updated first, so the visibility check in the listeners sees the new
        // value.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            scaleXAnimator.start();
            scaleYAnimator.start();
        } else {
            scaleXAnimator.cancel();
            scaleYAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when the animation was running at detach time and the view is still
        // visible. The flag is cleared either way, so each detach allows at most one resume.
        if (resumeOnAttach && scaleXAnimator != null && getVisibility() == VISIBLE) {
            scaleXAnimator.start();
            scaleYAnimator.start();
        }
        resumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scaleXAnimator != null) {
            // isStarted is read before cancel, because cancel would make it false.
            resumeOnAttach = scaleXAnimator.isStarted();
            scaleXAnimator.cancel();
            scaleYAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
