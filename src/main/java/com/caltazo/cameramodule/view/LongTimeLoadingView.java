/*
 * A full-size overlay that plays a looping Lottie loading animation centered on a tinted
 * background. The animation plays while the view is visible and attached, and is cancelled when
 * the view is hidden or detached. setAnimation swaps in another raw resource and restarts
 * playback. onLayout overrides the child's position with a box half the view's width and 16:9
 * tall.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import faceart.photo.editor.pro.face.camera.R;

public class LongTimeLoadingView extends FrameLayout {


    private LottieAnimationView animationView;

    public LongTimeLoadingView(Context context) {
        this(context, null);
    }

    public LongTimeLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongTimeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read as ARGB, Integer.MAX_VALUE is 0x7FFFFFFF, a half-transparent white.
        setBackgroundColor(Integer.MAX_VALUE);
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(R.raw.animation_loading);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        addView(animationView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int animWidth = getMeasuredWidth() / 2;
        // Example: a width of 900 gives a centered 450 x 800 box; if the view is shorter than
        // that, animTop goes negative and the box overflows evenly above and below.
        int animHeight = animWidth * 16 / 9;

        int animLeft = (getMeasuredWidth() - animWidth) / 2;
        int animTop = (getMeasuredHeight() - animHeight) / 2;
        int animRight = animLeft + animWidth;
        int animBottom = animTop + animHeight;

        animationView.layout(animLeft, animTop, animRight, animBottom);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes; only this view's own
        // changes start or stop playback, and the null check covers calls that arrive before the
        // child exists.
        if (changedView == this && animationView != null) {
            if (visibility == View.VISIBLE) {
                animationView.playAnimation();
            } else {
                animationView.cancelAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers a view that was already visible before it was attached.
        if (getVisibility() == View.VISIBLE) {
            animationView.playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animationView.cancelAnimation();
    }

    public void setAnimation(@RawRes int resId) {
        if (animationView != null) {
            // Playback restarts here whether or not the view is visible or attached.
            if(animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
            animationView.setAnimation(resId);
            animationView.playAnimation();
        }
    }
}
