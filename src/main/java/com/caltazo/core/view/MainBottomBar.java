/*
 * Bottom bar inflated from a layout, with a center button that reports clicks through Callback2. A
 * CoordinatorLayout behavior slides the bar down out of view while content scrolls down, and back
 * up when it scrolls up. The behavior is attached on the first measure pass, and only if the
 * parent is a CoordinatorLayout. The hide distance is the larger of the bar's height and a
 * dimension resource.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import faceart.photo.editor.pro.face.camera.R;

/**
 * 主界面底部按钮
 */

public class MainBottomBar extends FrameLayout implements View.OnClickListener {
    /**
     * Tracks nested vertical scrolls and animates the child's translationY between 0 (shown) and
     * the hide distance. The hidden flag keeps repeated scrolls in one direction from restarting
     * the animation.
     */
    public static class MainBottomBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
        private static final Interpolator interpolator = new LinearOutSlowInInterpolator();
        private ViewPropertyAnimatorCompat animator;
        private int touchSlop;
        private boolean enabled = true;
        private boolean hidden = false;
        /**
         * Minimum hide distance in pixels; the child's own height is used instead when it is
         * larger.
         */
        private int barHeight = 0;

        public MainBottomBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MainBottomBehavior(boolean isEnabled, int barHeight) {
            this.enabled = isEnabled;
            this.barHeight = barHeight;
        }

        public void configure(boolean isEnabled, int fabHeight) {
            this.enabled = isEnabled;
            this.barHeight = fabHeight;
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            // Accepts any nested scroll with a vertical component, so scrolls that are only
            // horizontal never move the bar.
            return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }

        /**
         * Last decided direction: 1 hides, -1 shows, and 0 (before any scroll) is ignored by
         * onScrollDirection. The value persists between gestures.
         */
        private int scrollDirection = 0;
        @Override
        public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

            // The threshold is half the platform touch slop, read lazily because the behavior can
            // be built without a Context. Example: a slop of 16 px gives 8, so a 5 px consumed
            // step is ignored, while a 12 px downward step sets direction 1 and hides the bar.
            if(touchSlop == 0) {
                touchSlop = ViewConfiguration.get(child.getContext()).getScaledTouchSlop() / 2;
            }

            if(Math.abs(dyConsumed) < touchSlop) return;

            if(dyConsumed < 0) {
                scrollDirection = -1;
            } else if(dyConsumed > 0) {
                scrollDirection = 1;
            }

            onScrollDirection(child, scrollDirection);
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
            // Re-applies the last direction when the gesture ends, which also covers a fling whose
            // direction was set in onNestedPreFling. If nothing changed, hidden already matches
            // and nothing animates.
            onScrollDirection(child, scrollDirection);
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }

        @Override
        public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
            // A positive vertical velocity means hide; a zero or negative velocity means show.
            scrollDirection = velocityY > 0.0f? 1 : -1;
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }

        private void onScrollDirection(V child, int direction) {
            if(!enabled) return;

            if(direction == -1 && hidden) {
                hidden = false;
                animateTranslation(child, 0, false, true);
            } else if(direction == 1 && !hidden) {
                hidden = true;
                // Example: a 150 px tall bar with a barHeight of 168 slides down 168 px.
                animateTranslation(child, Math.max(child.getHeight(), barHeight), false, true);
            }
        }

        private void animateTranslation(V child, int targetY, boolean force, boolean animate) {
            // While disabled, nothing moves unless force is passed.
            if(enabled || force) {
                setupAnimator(child, animate);
                animator.translationY(targetY).start();
            }
        }

        /**
         * One animator is created on first use and bound to that child. Later calls cancel any
         * running translation and reset the duration (300 ms when animated, 0 otherwise) before
         * the caller starts the new target.
         */
        private void setupAnimator(final V child, boolean animate) {
            if (animator == null) {
                animator = ViewCompat.animate(child);
                animator.setDuration(animate ? 300 : 0L);
                animator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(View view) {

                    }
                });
                animator.setInterpolator(interpolator);
            } else {
                animator.setDuration(animate ? 300 : 0L);
                animator.cancel();
            }
        }
	}

    public interface Callback2 {
        void onCenterClick();
    }
    private MainBottomBehavior behavior;
    private Callback2 callback;
    private ImageView centerButton;
    private int barHeight = 0;
    private boolean translationEnabled = true;
    private boolean translationApplied = false;

    public MainBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MainBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_bottom_bar, this);
        // The hide distance handed to the behavior comes from this dimension resource.
        barHeight = getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_real_height);
        centerButton = (ImageView)findViewById(R.id.main_bottom_center_btn);
        centerButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Deferred to measurement because the constructor runs before the view has a parent or
        // CoordinatorLayout params; later changes go through setBehaviorTranslationEnabled
        // directly.
        if(!translationApplied) {
            setBehaviorTranslationEnabled(translationEnabled);
            translationApplied = true;
        }
    }

    /**
     * Records the flag even when the parent is not a CoordinatorLayout, so a call made before the
     * first measure takes effect then. The cast relies on a CoordinatorLayout parent giving
     * CoordinatorLayout.LayoutParams. An existing behavior is reconfigured rather than replaced,
     * which keeps its hidden state and animator.
     */
    public void setBehaviorTranslationEnabled(boolean enabled) {
        translationEnabled = enabled;
        ViewParent vp = getParent();
        if(vp instanceof CoordinatorLayout) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(behavior == null) {
                behavior = new MainBottomBehavior(enabled, barHeight);
            } else {
                behavior.configure(enabled, barHeight);
            }
            ((CoordinatorLayout.LayoutParams)layoutParams).setBehavior(behavior);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped until setCallback is called, and only the center button is routed.
        if(callback == null) return;
        if(view == centerButton) {
            callback.onCenterClick();
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }
}
