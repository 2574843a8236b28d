/*
 * Runs a three-stage Lottie splash: an intro played once, a loop that repeats, and an outro played
 * once. Each stage has its own stacked child, and only the active one is made visible. The integer
 * state is shared by handleEvent and the animator listeners, and it decides which stage can
 * follow. Callers drive the sequence through handleEvent and learn that it is over through
 * AnimationListener. Detaching cancels everything and drops the children, after which events are
 * ignored.
 */
package com.caltazo.core.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 启动画面动画
 */

public class LaunchAnimationView extends FrameLayout {
    /**
     * Notified when the outro ends or is cancelled.
     */
    public interface AnimationListener {
        void onAnimationFinished();
    }
    private AnimationListener listener;
    private LottieAnimationView introAnimation;
    private LottieAnimationView loopAnimation;
    private LottieAnimationView outroAnimation;
    /**
     * 0 = not started, 1 = intro playing, 2 = loop playing, 3 = outro started. It only moves
     * forward, and only through playIntro, playLoop and playOutro.
     */
    private int state = 0;

    public LaunchAnimationView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LaunchAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LaunchAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        this.setBackgroundColor(Color.TRANSPARENT);
        introAnimation = new LottieAnimationView(getContext());
        loopAnimation = new LottieAnimationView(getContext());
        outroAnimation = new LottieAnimationView(getContext());

        introAnimation.setVisibility(INVISIBLE);
        loopAnimation.setVisibility(INVISIBLE);
        outroAnimation.setVisibility(INVISIBLE);

        addView(introAnimation);
        addView(loopAnimation);
        addView(outroAnimation);

        // Each child is reset, given its repeat count (0 plays once, -1 makes the loop repeat) and
        // its asset paths, and wired to the listener that advances the sequence.
        introAnimation.removeAllAnimatorListeners();
        introAnimation.cancelAnimation();
        introAnimation.setRepeatCount(0);
        introAnimation.setAnimation("l/la/d1.json");
        introAnimation.setImageAssetsFolder("l/la/g/");
        introAnimation.addAnimatorListener(introEndListener);
        loopAnimation.removeAllAnimatorListeners();
        loopAnimation.cancelAnimation();
        loopAnimation.setRepeatCount(-1);
        loopAnimation.setAnimation("l/la/d2.json");
        loopAnimation.setImageAssetsFolder("l/la/g/");
        loopAnimation.addAnimatorListener(loopEndListener);
        outroAnimation.removeAllAnimatorListeners();
        outroAnimation.cancelAnimation();
        outroAnimation.setRepeatCount(0);
        outroAnimation.setAnimation("l/la/d2.json");
        outroAnimation.setImageAssetsFolder("l/la/g/");
        outroAnimation.addAnimatorListener(outroEndListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(introAnimation != null) {
            introAnimation.cancelAnimation();
            introAnimation.removeAllAnimatorListeners();
            introAnimation = null;
        }
        if(loopAnimation != null) {
            loopAnimation.cancelAnimation();
            loopAnimation.removeAllAnimatorListeners();
            loopAnimation = null;
        }
        if(outroAnimation != null) {
            outroAnimation.cancelAnimation();
            outroAnimation.removeAllAnimatorListeners();
            outroAnimation = null;
        }
    }

    public void setAnimationListenter(AnimationListener l) {
        listener = l;
    }

    /**
     * Event 0, and any code other than 1 or 3, starts the sequence, or ends it during the loop.
     * Event 1 only starts the intro, and event 3 stops. Example: event 3 during the intro (state
     * 1) goes straight to the outro.
     */
    public void handleEvent(int event) {
        if(introAnimation != null) {
            switch(event) {
                case 0:
                    onStartRequested();
                    break;
                case 1:
                    onIntroRequested();
                    break;
                case 3:
                    onStopRequested();
                    break;
                default:
                    onStartRequested();
                    break;
            }
        }
    }

    private Animator.AnimatorListener introEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Intro end moves straight into the loop, unless the outro has already started.
            if(state == 1) playLoop();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private Animator.AnimatorListener loopEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            playOutro();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private Animator.AnimatorListener outroEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(listener != null) listener.onAnimationFinished();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if(listener != null) listener.onAnimationFinished();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * In state 0 this begins the intro; in state 2 it ends the loop by starting the outro. During
     * the intro or the outro it does nothing.
     */
    private void onStartRequested() {
        if(state == 0) {
            playIntro();
        } else if(state == 2) {
            playOutro();
        }
    }

    private void onIntroRequested() {
        if(state == 0) {
            playIntro();
        }
    }

    /**
     * Stopping from idle plays the intro rather than jumping to the outro. From the intro or the
     * loop it starts the outro, and in state 3 it is ignored.
     */
    private void onStopRequested() {
        if(state == 0) {
            playIntro();
        } else if(state == 1 || state == 2) {
            playOutro();
        }
    }

    /**
     * The state changes before playback, so any callback raised by playAnimation already sees the
     * new stage. The visibility swap is posted to run after this call returns, and any exception
     * it throws is only printed.
     */
    private void playIntro() {
        state = 1;
        introAnimation.playAnimation();
        introAnimation.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loopAnimation.setVisibility(INVISIBLE);
                    outroAnimation.setVisibility(INVISIBLE);
                    introAnimation.setVisibility(VISIBLE);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reached only from the intro's end callback in state 1. It shows the loop child and hides the
     * others once the posted runnable runs.
     */
    private void playLoop() {
        state = 2;
        loopAnimation.playAnimation();
        loopAnimation.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loopAnimation.setVisibility(VISIBLE);
                    introAnimation.setVisibility(INVISIBLE);
                    outroAnimation.setVisibility(INVISIBLE);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reached from states 1 and 2 through events, and from the loop's end callback. The outro
     * child becomes the only visible one.
     */
    private void playOutro() {
        state = 3;
        outroAnimation.playAnimation();
        outroAnimation.post(new Runnable() {
            @Override
            public void run() {
                try {
                    outroAnimation.setVisibility(VISIBLE);
                    introAnimation.setVisibility(INVISIBLE);
                    loopAnimation.setVisibility(INVISIBLE);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
