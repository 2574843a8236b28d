/*
 * Compound loading panel that inflates its layout, loops a Lottie animation and swaps a tip text
 * by progress stage. The visibility and window callbacks start the animation when the panel is
 * shown or attached while visible, and cancel it when the panel is hidden or detached.
 */
package com.caltazo.art.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import faceart.photo.editor.pro.face.camera.R;

public class ArtLoadingView extends ConstraintLayout {
    private LottieAnimationView lottieView;

    private TextView tipText;

    public ArtLoadingView(Context context) {
        this(context, null);
    }

    public ArtLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_art_loading, this);
        lottieView = (LottieAnimationView) findViewById(R.id.loading_view);
        lottieView.setAnimation(R.raw.art_loading);
        // Loops indefinitely; stopping is left to the visibility and detach callbacks.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);

        tipText = (TextView) findViewById(R.id.tv_loading_tip);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility counts; changes on ancestors also arrive here with a
        // different changedView and are ignored.
        if (changedView == this) {
            // Guards calls that arrive before initView has assigned the field.
            if (lottieView == null) {
                return;
            }

            if (visibility == View.VISIBLE) {
                lottieView.playAnimation();
            } else {
                lottieView.cancelAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            lottieView.playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lottieView.cancelAnimation();
    }

    /**
     * Cancels any running animation before loading the new resource, then starts it at once
     * whatever the current visibility.
     */
    public void setAnimation(int id) {
        if (lottieView != null) {
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }

            lottieView.setAnimation(id);
            lottieView.playAnimation();
        }
    }

    /**
     * Stages 1 to 10 show the first tip and 11 to 30 the second; anything else, including 0,
     * negatives and values above 30, shows the third, so stage 15 gives the second.
     */
    public void setStage(int stage) {
        if (stage > 0 && stage <= 10) {
            tipText.setText(getResources().getString(R.string.art_loading_stage1));
        } else if (stage > 10 && stage <= 30) {
            tipText.setText(getResources().getString(R.string.art_loading_stage2));
        } else {
            tipText.setText(getResources().getString(R.string.art_loading_stage3));
        }
    }
}
