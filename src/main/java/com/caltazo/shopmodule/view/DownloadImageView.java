/*
 * Hides its picture while a matching download runs or once the resource is stored locally, and
 * draws it normally otherwise. loadResource records the URL, resource type and name, enables
 * tracking and picks the first status. It takes that status from the download task, or from
 * LocalResManager when there is no task. ResDownloader callbacks, received only while attached,
 * then move the status. FINISH is sticky: only a new loadResource leaves it.
 */
package com.caltazo.shopmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velsania.download.DLDownLoadManager;
import com.velsania.download.DownloadListener;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.ResDownloader;

import unnamed.DownloadTaskInfo;

public class DownloadImageView extends AppCompatImageView implements DownloadListener {

    private String url;
    private LocalResManager.ResType resType;
    private String resName;
    /**
     * Stays false until loadResource runs. Before that, every callback is ignored and the image is
     * drawn as usual.
     */
    private boolean loadingEnabled;
    private Status status = Status.NORMAL;

    public enum Status {
        NORMAL,
        LOADING,
        FINISH
    }

    public DownloadImageView(Context context) { super(context); }

    public DownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ResDownloader.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResDownloader.getInstance().removeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With tracking on, LOADING and FINISH skip the image. drawColor(0) paints a fully
        // transparent color in source-over mode, which leaves the canvas unchanged, so only the
        // background shows. NORMAL, or tracking turned off, draws the image.
        if(loadingEnabled) {
            if(status == Status.FINISH) {
                canvas.drawColor(0);
            } else if(status == Status.LOADING) {
                canvas.drawColor(0);
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private boolean matchesKey(DownloadTaskInfo taskInfo, String key) {
        if(taskInfo == null || TextUtils.isEmpty(key) || taskInfo.getBaseUrl() == null) {
            return false;
        }

        return TextUtils.equals(taskInfo.getBaseUrl(), key);
    }

    public void loadResource(LocalResManager.ResType resType, String url, String resName) {
        this.resType = resType;
        this.url = url;
        this.resName = resName;
        this.loadingEnabled = true;
        final String fileName = ResDownloader.hashFileName(this.url);
        DownloadTaskInfo taskInfo = DLDownLoadManager.getInstance().getTaskInfo(fileName);
        if(taskInfo != null) {
            // download task exist
            if(taskInfo.isLoading()) status = Status.LOADING;
            else status = Status.NORMAL;
            // When a task exists it alone decides the status. A task that is not loading gives
            // NORMAL even if the file is already stored.
            invalidate();
        } else {
            // no download task
            if(LocalResManager.getInstance().exists(resType, resName)) {
                status = Status.FINISH;
                invalidate();
            } else {
                status = Status.NORMAL;
                invalidate();
            }
        }
    }

    public void setLoadingEnable(boolean enable) {
        // Only the flag changes. Status stays as it is and no redraw is requested, so the new flag
        // takes effect at the next redraw.
        this.loadingEnabled = enable;
    }

    @Override
    public void onStart(DownloadTaskInfo taskInfo) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, url)) {
            // Once FINISH is reached, start, resume or progress events for the same URL cannot
            // move the view back to LOADING.
            if(status == Status.FINISH) {
                return;
            }
            status = Status.LOADING;
            invalidate();
        }
    }

    @Override
    public void onResume(DownloadTaskInfo taskInfo) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, url)) {
            if(status == Status.FINISH) {
                return;
            }
            status = Status.LOADING;
            invalidate();
        }
    }

    @Override
    public void onProgress(DownloadTaskInfo taskInfo, int progress) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, url)) {
            if(status == Status.FINISH) {
                return;
            }
            status = Status.LOADING;
            invalidate();
        }
    }

    @Override
    public void onPause(DownloadTaskInfo taskInfo) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, url)) {
            if(status == Status.FINISH) {
                return;
            }
            // Pause and error return a running download to NORMAL, so the image shows again. A
            // finished view stays as it is.
            status = Status.NORMAL;
            invalidate();
        }
    }

    @Override
    public void onError(DownloadTaskInfo taskInfo, int err, String msg) {
        if(!loadingEnabled) return;
        if(matchesKey(taskInfo, url)) {
            if(status == Status.FINISH) {
                return;
            }
            status = Status.NORMAL;
            invalidate();
        }
    }

    @Override
    public void onFinish(DownloadTaskInfo taskInfo) {
        if(!loadingEnabled) return;
        // A finish event counts only if LocalResManager also reports the file. Otherwise status
        // stays as it was, for example LOADING.
        if(matchesKey(taskInfo, url) && LocalResManager.getInstance().exists(resType, resName)) {
            status = Status.FINISH;
            invalidate();
        }
    }
}
