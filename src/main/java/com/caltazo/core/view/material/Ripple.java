/*
 * A circle whose radius a ValueAnimator drives from its current value toward maxRadius, telling
 * the owner to redraw each frame. start grows it for 225 ms. exit grows it for 300 ms from
 * wherever it is, then has the owner drop it. maxRadius is 0 until setup runs, so setup must come
 * before start. moveTo, draw and getBounds all work in coordinates around the centre of the shared
 * bounds.
 */
package com.caltazo.core.view.material;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A pressed ripple of a RippleEffect: it grows from the touch point while pressed and, on exit, grows
 * to its full radius and leaves its owner. Its position is relative to the centre of the bounds.
 */
class Ripple {
    private static final int ENTER_DURATION = 225;
    private static final int EXIT_DURATION = 300;
    private final RippleEffect owner;
    /**
     * Held by reference, so moveTo and setup use the bounds as they are at call time.
     */
    private final Rect bounds;
    private float x;
    private float y;
    private float radius;
    private int maxRadius;
    private ValueAnimator animator;

    Ripple(RippleEffect owner, Rect bounds, float x, float y) {
        this.owner = owner;
        this.bounds = bounds;
        moveTo(x, y);
    }

    /**
     * A maxRadius of -1 means half the diagonal rounded up: 60x80 gives exactly 50, and 61x80
     * gives hypot(30.5, 40) = 50.3, which becomes 51.
     */
    void setup(int maxRadius, float density) {
        this.maxRadius = maxRadius != -1 ? maxRadius
                : (int) Math.ceil(Math.hypot(bounds.width() / 2f, bounds.height() / 2f));
    }

    void start() {
        animateRadius(ENTER_DURATION, false);
    }

    void exit() {
        animateRadius(EXIT_DURATION, true);
    }

    void cancel() {
        if (animator != null) {
            // The field is cleared before cancelling, so listener code run during the cancel sees
            // no running animator.
            ValueAnimator running = animator;
            animator = null;
            // Cancelling a running animator also delivers onAnimationEnd, so an exit that is
            // cancelled still removes this ripple from its owner.
            running.cancel();
        }
    }

    void moveTo(float x, float y) {
        this.x = x - bounds.exactCenterX();
        this.y = y - bounds.exactCenterY();
    }

    void draw(Canvas canvas, Paint paint) {
        // Nothing is drawn before the first animation frame, since radius starts at 0.
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    /**
     * Adding 1 covers the fraction lost when the radius is truncated; radius 10.4 at (3, 4) gives
     * -8, -7 to 14, 15.
     */
    void getBounds(Rect out) {
        int r = (int) radius + 1;
        out.set((int) x - r, (int) y - r, (int) x + r, (int) y + r);
    }

    private void animateRadius(int duration, final boolean leaveAtEnd) {
        cancel();
        // Starting from the current radius lets exit carry on from where the enter animation
        // stopped instead of shrinking back.
        animator = ValueAnimator.ofFloat(radius, maxRadius);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                owner.notifyListener();
            }
        });
        // Only the exit animation removes the ripple when it finishes; the enter one leaves it in
        // place at full size.
        if (leaveAtEnd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    owner.removeExitingRipple(Ripple.this);
                }
            });
        }
        animator.start();
    }
}
