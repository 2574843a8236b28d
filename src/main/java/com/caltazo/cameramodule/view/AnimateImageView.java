/*
 * Hosts a looping Lottie animation that acts as a control panel button and steps through a list of
 * modes when clicked. The constructor reads two animation file names from attributes, throws if
 * either is empty, and starts the dark one. setTheme picks the light file for theme 2 and the dark
 * file for every other theme, and the swap keeps the playback progress. Modes are supplied through
 * setModes. Clicks advance them only after setCallback has set the click listener, and the
 * callback can refuse each change.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.AnimationModes;

/**
 * View for control panel's animator button.
 * <p>
 * This class takes a light and a dark animation file name from its attributes.
 * When {@link com.caltazo.cameramodule.view.AnimateImageView#setColor(int)} is called,
 * the animation switches to the other file if needed.
 * Call {@link  com.caltazo.cameramodule.view.AnimateImageView#setCallback(ControlPanelImgView.ModeInterceptor)}
 * to enable clicks and to allow or refuse each mode change.<br>
 *
 */
public class AnimateImageView extends FrameLayout implements View.OnClickListener,
        ThemeListener {
    private String lightFile, darkFile;
    private AnimationModes.AnimationMode currentMode;
    private AnimationModes.AnimationMode[] modes;
    /**
     * Mirrors modes.length and bounds every index check.
     */
    private int modeCount;
    /**
     * 0 means dark, which matches the dark file loaded by the three-argument constructor.
     */
    private int colorIndex;
    private LottieAnimationView animationView;
    private ControlPanelImgView.ModeInterceptor callback;

    public AnimateImageView(Context context) {
        super(context);
    }

    public AnimateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AnimateImageView);
        // Styleable index 1 is read as the light file and index 0 as the dark one.
        lightFile = array.getString(1);
        darkFile = array.getString(0);

        if (TextUtils.isEmpty(lightFile) || TextUtils.isEmpty(darkFile)) {
            throw new NullPointerException("lightFile or darkFile can not be empty");
        }

        animationView = new LottieAnimationView(context);
        animationView.setAnimation(darkFile);
        // A repeat count of -1 makes the animation loop until it is cancelled.
        animationView.setRepeatCount(-1);
        animationView.playAnimation();
        addView(animationView);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility is handled. animationView stays null when the
        // Context-only constructor is used, because that constructor creates no animation view.
        if (changedView != this || animationView == null) {
            return;
        }
        if (visibility == VISIBLE) {
            // restart
            if (!animationView.isAnimating()) {
                animationView.playAnimation();
            }
        } else {
            // Cancelling while hidden stops the loop, and becoming VISIBLE again restarts it.
            animationView.cancelAnimation();
        }
    }

    private void switchMode() {
        if (modes == null) {
            return;
        }
        // With one mode the next index stays 0. Otherwise the current mode is found by id and the
        // index wraps: with 3 modes and the current one at index 2, (2 + 1) % 3 gives 0. If no id
        // matches, oldIndex stays 0 and index 1 is chosen.
        int newIndex = 0;
        if (modeCount > 1) {
            int oldIndex = 0;
            for (int i = 0; i < modeCount; i++) {
                if (modes[i].getId() == currentMode.getId()) {
                    oldIndex = i;
                    break;
                }
            }
            newIndex = (oldIndex + 1) % modeCount;
        }
        // The interceptor sees the proposed mode first, and returning false keeps the current
        // mode.
        if (callback != null && !callback.allowModeChange(modes[newIndex])) {
            return;
        }
        setModeIndex(newIndex);
    }

    public void setModes(int index, AnimationModes.AnimationMode... modes) {
        this.modes = modes;
        this.modeCount = modes.length;
        setModeIndex(index);
    }

    public void setModeIndex(int index) {
        // An out-of-range index falls back to the first mode.
        if (index < 0 || index >= modeCount) {
            index = 0;
        }
        currentMode = modes[index];
    }

    @Override
    public void onClick(View v) {
        switchMode();
    }

    @Override
    public void setTheme(int theme) {
        // Theme 2 maps to 1 (light), and every other theme maps to 0 (dark).
        setColor(theme == 2 ? 1 : 0);
    }

    /**
     * Switches between the dark (0) and the light (1) animation.
     *
     * @param color 0 for the dark animation, any other value for the light one.
     *              Ignored if it equals the current value.
     */
    public void setColor(@ColorRes int color) {
        if (color == colorIndex || animationView == null) {
            return;
        }
        // Progress is saved before the file is swapped and restored afterwards, so the new
        // animation continues from the same point, for example 0.4 of the way through.
        float progress = animationView.getProgress();
        animationView.clearAnimation();
        if (color == 0) {
            animationView.setAnimation(darkFile);
        } else {
            animationView.setAnimation(lightFile);
        }
        animationView.setProgress(progress);
        animationView.playAnimation();
        colorIndex = color;
    }

    public void setCallback(ControlPanelImgView.ModeInterceptor callback) {
        this.callback = callback;
        // Clicks are wired up only here, so the view ignores clicks until a callback is set.
        setOnClickListener(this);
    }
}
