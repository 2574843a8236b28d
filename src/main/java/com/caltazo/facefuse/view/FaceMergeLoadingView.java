/*
 * Wraps a looping Lottie animation from an inflated layout and runs it only while this view is
 * visible and attached. Visibility changes of the view itself start or cancel it, attaching starts
 * it when visible, and detaching always cancels it.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import faceart.photo.editor.pro.face.camera.R;

public class FaceMergeLoadingView extends FrameLayout {
    private LottieAnimationView animationView;

    public FaceMergeLoadingView(Context context) {
        this(context, null);
    }

    public FaceMergeLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceMergeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_face_loading, this, true);
        animationView = (LottieAnimationView) findViewById(R.id.view_merge_animate);
        animationView.loop(true);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ancestors' visibility changes also arrive here; this check reacts only to this view's
        // own visibility.
        if (changedView == this) {
            if (animationView != null) {
                if (visibility == VISIBLE) {
                    // Skips playAnimation when the animation is already running, so a repeated
                    // VISIBLE does not start it again.
                    if (!animationView.isAnimating()) {
                        animationView.playAnimation();
                    }
                } else {
                    animationView.cancelAnimation();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            // Every constructor inflates the layout, so animationView is set here for views
            // built any way.
            animationView.playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the looping animation once the view leaves the window, even if it is still marked
        // visible.
        animationView.cancelAnimation();
    }
}
