/*
 * Overlays a resource tile with a looping Lottie animation and a tint while the download for one
 * URL is running. loadResource records the URL and reads the current task state from the download
 * manager. After that, ResDownloader callbacks move status between NORMAL and LOADING whenever the
 * task's base URL matches; the view receives them only while attached. Each change starts or stops
 * the animation and invalidates, so onDraw adds or drops the tint. setLoadingEnable(false) resets
 * the view, and callbacks are then ignored until loadResource runs again.
 */
package com.caltazo.shopmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.velsania.download.DLDownLoadManager;
import com.velsania.download.DownloadListener;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.ResDownloader;

import unnamed.DownloadTaskInfo;

public class DownloadCircleProgressView extends FrameLayout implements DownloadListener {

    private LottieAnimationView animationView;

    private boolean loadingEnabled = true;
    /**
     * ARGB color painted over the whole view while status is LOADING.
     */
    private int overlayColor = Color.parseColor("#21ffffff");
    private Status status = Status.NORMAL;
    /**
     * Download URL from the last loadResource. Callbacks act only when a task's base URL equals
     * it, and they do nothing while it is null.
     */
    private String currentKey;

    public enum Status { NORMAL, LOADING, }

    public DownloadCircleProgressView(Context context) { super(context); }

    public DownloadCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout skips onDraw by default, so setWillNotDraw(false) is what lets the tint appear.
     * The animation view fills the layout and starts hidden. Only onFinishInflate calls this, so a
     * view built in code has no animation view, and setAnimationPlaying does nothing on it.
     */
    private void initAnimationView() {
        setWillNotDraw(false);
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation("l/d.json");
        animationView.loop(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(animationView, layoutParams);
        animationView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initAnimationView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is paired with the removal in onDetachedFromWindow, so the view gets download
        // callbacks only while attached.
        ResDownloader.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResDownloader.getInstance().removeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tint is drawn in onDraw, before FrameLayout draws its children, so the animation
        // stays on top of it.
        if(loadingEnabled && status == Status.LOADING) {
            canvas.drawColor(overlayColor);
        }
    }

    private boolean matchesKey(DownloadTaskInfo taskInfo, String key) {
        // A null task, an empty key or a task without a base URL never matches, so unrelated
        // callbacks leave the state alone.
        if(taskInfo == null || TextUtils.isEmpty(key) || taskInfo.getBaseUrl() == null) {
            return false;
        }

        return TextUtils.equals(taskInfo.getBaseUrl(), key);
    }

    public void setLoadingEnable(boolean enabled) {
        this.loadingEnabled = enabled;
        // Status goes back to NORMAL and the animation is hidden whichever value is passed, so
        // disabling mid-download clears the loading look at once.
        this.status = Status.NORMAL;
        setAnimationPlaying(false);
        invalidate();
    }

    public void loadResource(@NonNull LocalResManager.ResType resType,
                             @NonNull String downloadUrl, @NonNull String resName) {
        currentKey = downloadUrl;
        // Tasks are found by the file name that ResDownloader.hashFileName derives from the URL,
        // not by the URL itself.
        final String fileName = ResDownloader.hashFileName(currentKey);
        DownloadTaskInfo taskInfo = DLDownLoadManager.getInstance().getTaskInfo(fileName);
        // Re-enables callbacks, undoing an earlier setLoadingEnable(false).
        loadingEnabled = true;
        // Only a task that exists and reports isLoading shows the loading state. A paused,
        // finished or missing task shows NORMAL.
        if(taskInfo != null) {
            // download task exist
            if(taskInfo.isLoading()) {
                status = Status.LOADING;
                setAnimationPlaying(true);
                invalidate();
            } else {
                status = Status.NORMAL;
                setAnimationPlaying(false);
                invalidate();
            }
        } else {
            // no download task
            status = Status.NORMAL;
            setAnimationPlaying(false);
            invalidate();
        }
    }

    /**
     * Start, resume and progress all switch to LOADING. Repeating this on every progress tick is
     * harmless, because setAnimationPlaying does not call playAnimation again on a running loop.
     */
    @Override
    public void onStart(DownloadTaskInfo taskInfo) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, currentKey)) {
            status = Status.LOADING;
            setAnimationPlaying(true);
            invalidate();
        }
    }

    @Override
    public void onResume(DownloadTaskInfo taskInfo) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, currentKey)) {
            status = Status.LOADING;
            setAnimationPlaying(true);
            invalidate();
        }
    }

    @Override
    public void onProgress(DownloadTaskInfo taskInfo, int progress) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, currentKey)) {
            status = Status.LOADING;
            setAnimationPlaying(true);
            invalidate();
        }
    }

    /**
     * Pause, error and finish all return the view to NORMAL and hide the animation; the view
     * treats the three the same way.
     */
    @Override
    public void onPause(DownloadTaskInfo taskInfo) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, currentKey)) {
            status = Status.NORMAL;
            setAnimationPlaying(false);
            invalidate();
        }
    }

    @Override
    public void onError(DownloadTaskInfo taskInfo, int err, String msg) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, currentKey)) {
            status = Status.NORMAL;
            setAnimationPlaying(false);
            invalidate();
        }
    }

    @Override
    public void onFinish(DownloadTaskInfo taskInfo) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, currentKey)) {
            status = Status.NORMAL;
            setAnimationPlaying(false);
            invalidate();
        }
    }

    /**
     * The view is made VISIBLE first in both branches, and the stop branch hides it again, so the
     * animation view is shown only while playing. The isAnimating check stops repeated progress
     * callbacks from calling playAnimation on a loop that is already running.
     */
    public void setAnimationPlaying(boolean play) {
        if(animationView != null) {
            if(animationView.getVisibility() != VISIBLE) {
                animationView.setVisibility(VISIBLE);
            }

            if(play) {
                if(!animationView.isAnimating()) {
                    animationView.playAnimation();
                }
            } else {
                animationView.cancelAnimation();
                animationView.setVisibility(GONE);
            }
        }
    }
}
