/*
 * A circle around the canvas origin whose opacity is animated through setOuterOpacity, and each
 * change asks the host to redraw. setup fixes the radius and speed that fadeOut reads, so it must
 * run before any fade out. draw records the paint colour, whose alpha fadeOut uses for its fade
 * target. At most one animator is held at a time, and every fade cancels the previous one first.
 */
package com.caltazo.core.view.material;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.meltador.appliances.MathUtils;

/**
 * A single ripple circle whose paint alpha is scaled by outerOpacity.
 */
class FocusRipple {
    /**
     * Gets notifyListener on every opacity change so it can redraw.
     */
    private final RippleEffect host;
    private ObjectAnimator animator;
    private final Rect bounds;
    /**
     * Last paint colour passed to draw; 0 until the first draw, so a fade out before any draw gets
     * a target alpha of 0.
     */
    private int color;
    private boolean hasFixedRadius;
    /**
     * Starts at 0.8, so a new ripple is visible and drawable before any fade runs.
     */
    private float outerOpacity = 0.8f;
    private float radius;
    /**
     * Speed scale from setup; fadeOut divides by it when working out how far the ripple has grown.
     */
    private float speed;

    private float centerX;
    private float centerY;

    public FocusRipple(RippleEffect host, Rect bounds) {
        this.host = host;
        this.bounds = bounds;
    }

    /**
     * A radius of -1 means fit to bounds: the half diagonal, e.g. 60x80 bounds give
     * sqrt(30²+40²)=50.
     */
    public void setup(int radius, float maxSpeed) {
        // Any radius other than -1 is used as given, with no range check.
        if (radius != -1) {
            hasFixedRadius = true;
            this.radius = radius;
        } else {
            float halfWidth = bounds.width() / 2f;
            float halfHeight = bounds.height() / 2f;
            this.radius = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
        }
        // The centre is always the origin, so callers draw it on a canvas already placed at the
        // ripple's centre.
        centerX = 0;
        centerY = 0;
        speed = maxSpeed;
    }

    public float getOuterOpacity() {
        return outerOpacity;
    }

    /** Set by the fade animators; the host redraws. */
    public void setOuterOpacity(float outerOpacity) {
        this.outerOpacity = outerOpacity;
        host.notifyListener();
    }

    /**
     * Checks opacity only; isDrawable below also needs a positive radius.
     */
    public boolean isVisible() {
        return outerOpacity > 0;
    }

    /**
     * Returns whether a circle was painted: false once the scaled alpha rounds to 0.
     */
    public boolean draw(Canvas canvas, Paint paint) {
        color = paint.getColor();
        return drawCircle(canvas, paint);
    }

    /**
     * A ripple set up to fit empty bounds gets radius 0 and is never drawn, even at full opacity.
     */
    public boolean isDrawable() {
        return outerOpacity > 0 && radius > 0;
    }

    private boolean drawCircle(Canvas canvas, Paint paint) {
        int alpha = paint.getAlpha();
        // Paint alpha is scaled and rounded, e.g. 200 at 0.8 gives 160. The original alpha is
        // restored so the caller's paint is left unchanged.
        int o = (int) (alpha * outerOpacity + .5f);
        // Very low opacity draws nothing: alpha 200 at 0.002 gives 0.4 + 0.5, truncated to 0.
        if (o > 0) {
            paint.setAlpha(o);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setAlpha(alpha);
            return true;
        }
        return false;
    }


    /**
     * Fills the caller's rect with the square enclosing the circle; a radius of 50.3 at the origin
     * gives -51..51 on both axes.
     */
    public void getCircleBounds(Rect circleBounds) {
        int x = (int) centerX;
        int y = (int) centerY;
        // Adding 1 covers the fraction lost by truncating the radius.
        int intRadius = (int) radius + 1;
        circleBounds.set(x - intRadius, y - intRadius, x + intRadius, y + intRadius);
    }

    public void fadeIn(boolean quickly) {
        // Cancelling first leaves only one animator driving outerOpacity.
        cancel();
        // Always starts from 0, so fading in a ripple that is already partly visible first makes
        // it vanish.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "outerOpacity", 0f, 1f);
        // 100 ms for a quick fade, otherwise 667 ms, both linear.
        animator.setDuration(quickly ? 100 : 667);
        animator.setInterpolator(linearInterpolator);
        this.animator = animator;
        this.animator.start();
    }

    /**
     * A fade out can raise opacity before lowering it, when the ripple has grown past 40 times the
     * speed.
     */
    public void fadeOut() {
        cancel();

        // growthProgress is (radius - 40*speed) / (200*speed) clamped to 0..1, and fadeRatio moves
        // from 1.5 to 4.5 with it. At opacity 1 the duration is 0. At opacity 0.4 with ratio 1.5
        // it is 0.6*1000/4.5 rounded down, which is 133 ms.
        float growthProgress = MathUtils.clamp((radius - speed * 40f) / (speed * 200f), 0f, 1f);
        // Fully grown case: with speed 1 and radius 240 or more, growthProgress is 1 and fadeRatio
        // is 4.5.
        float fadeRatio = MathUtils.lerp(1.5f, 4.5f, growthProgress);
        // Continuing that case at opacity 0.4: 0.6 * 1000 / 7.5 = 80, plus 0.5, truncated to 80
        // ms.
        int duration = Math.max(0, (int) ((1f - outerOpacity) * 1000f / (3f + fadeRatio) + .5f));
        // Same case with a colour alpha of 255: 255 * (0.4 + 80 * 4.5 / 1000) = 193.8, plus 0.5,
        // truncated to 194, so opacity first climbs to 194 / 255, about 0.76.
        int alpha = (int) (Color.alpha(color) * (outerOpacity + duration * fadeRatio * growthProgress / 1000f) + .5f);
        // 333 ms is the total time of the fade. In the case above, 80 ms are spent reaching the
        // target and the remaining 253 ms fading to 0.
        animateOpacity(333, duration, alpha);
    }

    /**
     * minDuration is the whole fade time, maxDuration the first stage's length, and targetAlpha
     * the first stage's goal out of 255.
     */
    private void animateOpacity(int minDuration, int maxDuration, int targetAlpha) {
        ObjectAnimator animator;
        // A zero first stage happens when opacity is already 1, because fadeOut then computes a
        // duration of 0.
        if (maxDuration > 0) {
            animator = ObjectAnimator.ofFloat(this, "outerOpacity", targetAlpha / 255f);
            animator.setDuration(maxDuration);
            animator.setInterpolator(linearInterpolator);
            // If the first stage is shorter than minDuration, the rest of the time fades to 0 in a
            // second animator. Cancelling removes the listener so that stage does not start.
            int remaining = minDuration - maxDuration;
            if (remaining > 0) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(FocusRipple.this, "outerOpacity", 0f);
                        animator2.setDuration(remaining);
                        animator2.setInterpolator(linearInterpolator);
                        // The second stage is stored so that cancel stops it as well.
                        FocusRipple.this.animator = animator2;
                        animator2.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        animator.removeListener(this);
                    }
                });
            }
        } else {
            // With no first stage, opacity fades straight to 0 over minDuration.
            animator = ObjectAnimator.ofFloat(this, "outerOpacity", 0f);
            // No interpolator is set on this path, so it uses the animator's default rather than
            // the linear one.
            animator.setDuration(minDuration);
        }
        // The first stage is stored; when it is chained, the listener swaps in the second stage on
        // end.
        this.animator = animator;
        this.animator.start();
    }

    public void cancel() {
        cancelAnimator();
    }

    /**
     * Clearing the field after cancelling means a second cancel does nothing.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Shared by all ripples, so opacity changes at a steady rate over each stage.
     */
    private static final Interpolator linearInterpolator = new LinearInterpolator();
}
