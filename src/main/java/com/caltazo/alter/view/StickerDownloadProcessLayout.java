/*
 * Overlay shown while a sticker download runs: it holds a task id, hands it to the progress view,
 * and cancels that task when the control button is tapped. The child layout is inflated on the
 * first attach, so a task id set earlier is stored and applied then. While attached it listens to
 * ResDownloader. Success of the matching task is reported to the owner's listener, and a failure
 * shows a toast only when the download was marked user-triggered.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltazo.shopmodule.ResDownloader;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.DownloadTaskInfo;

public class StickerDownloadProcessLayout extends FrameLayout implements View.OnClickListener {

    private StickerDownloadProgressView progressView;
    private ImageView controlBtn;
    private String taskId;

    public StickerDownloadProcessLayout(@NonNull Context context) {
        super(context);
    }

    public StickerDownloadProcessLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerDownloadProcessLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout is inflated on the first attach only, so detaching and attaching again
        // reuses the same children.
        if (progressView == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_sticker_download_process, this, true);
            progressView = findViewById(R.id.progress_view);
        }
        // Reapplies the stored id on every attach, covering a setTaskId call made before
        // inflation.
        progressView.setTaskId(taskId);
        controlBtn = findViewById(R.id.control_btn);
        controlBtn.setOnClickListener(this);
        // Paired with removeListener on detach, so callbacks only arrive while the view is on
        // screen.
        ResDownloader.getInstance().addListener(downloadCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResDownloader.getInstance().removeListener(downloadCallback);
    }

    private com.velsania.download.DownloadListener.Adapter downloadCallback
            = new com.velsania.download.DownloadListener.Adapter() {
        @Override
        public void onDownloadSuccess(DownloadTaskInfo ta) {
            // Only the task this view tracks completes it, and only if an owner listener is set.
            if (TextUtils.equals(ta.getTaskId(), taskId) && downloadListener != null) {
                downloadListener.onDownloadComplete();
            }
        }

        @Override
        public void onDownloadFailed(DownloadTaskInfo ta, int errorCode, String message) {
            // Failures are not filtered by task id; the toast depends only on the user-trigger
            // flag.
            if (userTriggerDownload) {
                Toast.makeText(StickerDownloadProcessLayout.this.getContext(), R.string.download_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private boolean userTriggerDownload;
    public void setUserTriggerDownload(boolean userTriggerDownload) {
        this.userTriggerDownload = userTriggerDownload;
    }

    /**
     * Before the first attach, progressView is null and the id is only stored.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
        if (progressView != null)
            progressView.setTaskId(taskId);
    }

    @Override
    public void onClick(View v) {
        if (v == controlBtn) {
            // The download is cancelled before the owner is told, so the owner sees the task
            // already stopped.
            ResDownloader.getInstance().cancelDownload(taskId);
            if (downloadListener != null) {
                downloadListener.onControlClick();
            }
        }
    }

    private DownloadListener downloadListener;
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Separate from com.velsania.download.DownloadListener used above; it carries the callbacks for
     * this view only.
     */
    public interface DownloadListener {
        void onControlClick();
        void onDownloadComplete();
    }
}
