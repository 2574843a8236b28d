/*
 * Runs one HTTP download on a worker thread: run() streams the task's url into a temp file,
 * resuming from that file's length with a Range request when allowed, then renames it to the final
 * name and checks it. Progress and outcome reach the listener through a Handler bound to the main
 * looper. Each message carries only a code, and the callback reads the task's fields when it runs.
 * stop() may come from another thread and ends the copy loop through the volatile stopped flag.
 * With useCache the DownloadTaskInfo is saved to TaskStore at prepare, stop and completion, and a
 * failure stops the task instead of deleting the temp file.
 */
package com.velsania.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.TaskStore;
import unnamed.DownloadTaskInfo;

/**
 * 下载任务.
 */

class DownloadTask implements Runnable {

    private static final boolean DEBUG = DLDownLoadManager.DEBUG;

    /**
     * Bytes in the temp file so far, including any part kept from an earlier run; it is copied
     * into taskInfo's download size as the copy goes.
     */
    private long bytesDone = 0;
    private int retryCount = 0;
    private long startTime = System.currentTimeMillis();
    /**
     * Last whole percent sent to the listener; a new progress message is queued only when this
     * value changes.
     */
    private int progress;
    private String errorMessage;
    private boolean connectPending = true;
    private int errorCode;
    private DownloadTaskInfo taskInfo;
    private Context context;
    private boolean useCache;
    private DownloadListener listener;
    private boolean stopRequested;
    private volatile boolean stopped;
    private boolean continueDownload; // 当保存的文件存在时是否继续下载
    // 在主线程回调监听器: 0 开始, 1 准备, 2 停止, 3 进度, 4 错误, 5 完成
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                notifyStart();
            } else if (msg.what == 1) {
                notifyPrepared();
            } else if (msg.what == 2) {
                notifyStopped();
            } else if (msg.what == 3) {
                notifyProgress();
            } else if (msg.what == 4) {
                notifyError();
            } else if (msg.what == 5) {
                notifyComplete();
            }
        }
    };

    /**
     * @param taskInfo         任务信息
     * @param useCache         标识是否使用缓存, 若使用缓存，则会不删除文件，以便于再次从缓存中恢复
     * @param continueDownload 当已存在文件时是否继续下载
     */
    DownloadTask(Context context, DownloadTaskInfo taskInfo, boolean useCache, boolean continueDownload) {
        this.context = context;
        this.taskInfo = taskInfo;
        this.useCache = useCache;
        this.continueDownload = continueDownload;
    }

    private String getTaskId() {
        return taskInfo.getTaskId();
    }

    public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 标记任务不再加载
     */
    public void releaseTask() {
        if (taskInfo != null) {
            taskInfo.setLoading(false);
        }
    }

    /**
     * GETs the task's url into the temp file (continuing a kept temp file with a Range request when
     * continueDownload is set), then renames it to the file name and reports completion.
     */
    @Override
    public void run() {
        handler.sendEmptyMessage(0);
        File temp = new File(taskInfo.getDirPath(), taskInfo.getTempFileName());
        HttpURLConnection connection = null;
        try {
            // Resumes only when continueDownload is set and a temp file is left; e.g. a 4000-byte
            // temp file gives bytesDone 4000 and the header bytes=4000-.
            bytesDone = continueDownload && temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(taskInfo.getRealUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (bytesDone > 0) {
                connection.setRequestProperty("Range", "bytes=" + bytesDone + "-");
            }
            int code = connection.getResponseCode();
            // A 200 means the server sent the whole body instead of the range, so counting
            // restarts at zero and the output stream below overwrites the temp file instead of
            // appending.
            if (code == HttpURLConnection.HTTP_OK) {
                bytesDone = 0;
            }
            // Any status other than 200 or 206, like an exception above, sends run() down the
            // error path.
            connectPending = code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL;
        } catch (IOException | RuntimeException e) {
            connectPending = true;
        }
        // No connection, or an answer other than 200/206.
        if (connectPending) {
            if (connection != null) {
                connection.disconnect();
            }
            onError(103, "建立连接出错，请点击重试");
            return;
        }
        long length = connection.getContentLengthLong();
        // An unknown length (negative) records size 0, which keeps the percent at 0 and lets the
        // size check after the loop pass; otherwise the size is kept part plus body, e.g. 4000 +
        // 6000 = 10000.
        taskInfo.setFileSize(length < 0 ? 0 : bytesDone + length);
        taskInfo.setDownloadSize(bytesDone);
        clearCache();
        handler.sendEmptyMessage(1);
        // Creates the directory if needed before FileOutputStream opens the temp file.
        temp.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, bytesDone > 0)) {
            byte[] buffer = new byte[8192];
            int count;
            // The stopped flag is checked before each read, so a stop ends the copy after the
            // current buffer and leaves the partial temp file on disk.
            while (!stopped && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                bytesDone += count;
                taskInfo.setDownloadSize(bytesDone);
                // e.g. 5000 of 10000 bytes gives 50; the long multiply keeps large sizes from
                // overflowing int.
                int percent = taskInfo.getFileSize() > 0 ? (int) (bytesDone * 100L / taskInfo.getFileSize()) : 0;
                if (percent != progress) {
                    progress = percent;
                    handler.sendEmptyMessage(3);
                }
            }
        } catch (IOException e) {
            // A failure that comes after stop() is dropped, so the listener gets only the stop.
            if (!stopped) {
                onError(104, e.toString());
            }
            return;
        } finally {
            connection.disconnect();
        }
        // stop() has already told the listener.
        if (stopped) {
            return;
        }
        File file = new File(taskInfo.getDirPath(), taskInfo.getFileName());
        // Removes any earlier copy of the final file before the temp file is renamed onto it.
        file.delete();
        // A body shorter than announced stays as the temp file, to be continued.
        if (bytesDone < taskInfo.getFileSize() || !temp.renameTo(file)
                || !FileUtils.isDownloadIntact(taskInfo.getDirPath(), taskInfo.getFileName())) {
            file.delete();
            onError(105, "file incomplete");
            return;
        }
        // Records the real byte count, which also fills in the size when the length was unknown.
        taskInfo.setFileSize(bytesDone);
        releaseTask();
        clearCache();
        handler.sendEmptyMessage(5);
    }

    /**
     * 停止下载任务
     *
     * @param userClicked 回调onStop时设置到任务上的暂停标识
     */
    public void stop(boolean userClicked) {
        // The stopped flag guards against a repeated stop, and ends run()'s transfer loop.
        if (stopped) {
            return;
        }
        stopped = true;

        // The cache is updated before the counters are zeroed, so the record written to TaskStore
        // keeps the task's current state.
        clearCache();
        resetCounters();
        DLDownLoadManager.getInstance().onTaskStopped(getTaskId());

        if (DEBUG) {
            Log.d("DLDownLoad", String.format("taskId:%s onStop: ", taskInfo.getTaskId()));
        }
        postStopped(userClicked);
    }

    /**
     * 任务执行错误
     */
    public void onError(int code, String message) {
        // Counters and the loading flag are cleared first, whichever branch follows.
        resetCounters();
        releaseTask();

        // 若使用缓存，则停止任务并保留临时文件；否则删除临时文件
        if (useCache) {
            // With useCache the error is also reported as a user stop, unless the task was already
            // stopped, so the listener gets onStopped before onError.
            stop(true);
        } else {
            DLDownLoadManager.getInstance().onTaskFailed(getTaskId());
            // Without cache the partial temp file is removed, so a later run starts from zero.
            FileUtils.deleteFile(taskInfo.getDirPath(), taskInfo.getTempFileName());
        }

        if (DEBUG) {
            Log.d("DLDownLoad", String.format("taskId:%s onError: %s", taskInfo.getTaskId(), message));
        }
        postError(code, message);
    }

    private void postStopped(boolean userClicked) {
        // Kept for notifyStopped, which copies it into the task's paused flag on the main thread.
        this.stopRequested = userClicked;
        if (listener != null) {
            // Nothing is queued when no listener is set, so a listener set later gets no stop
            // message.
            handler.sendEmptyMessage(2);
        }
    }

    private void postError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
        if (listener != null) {
            handler.sendEmptyMessage(4);
        }
    }

    private void resetCounters() {
        bytesDone = 0;
        retryCount = 0;
        progress = 0;
    }

    private void clearCache() {
        if (useCache) {
            // Writes the current task info to TaskStore; without useCache nothing is stored.
            TaskStore.getInstance(context).save(taskInfo);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart(taskInfo);
        }
    }

    private void notifyPrepared() {
        if (listener != null) {
            listener.onPrepared(taskInfo);
        }
    }

    private void notifyProgress() {
        if (listener != null) {
            listener.onProgress(taskInfo, progress);
        }
    }

    private void notifyStopped() {
        if (listener != null) {
            taskInfo.setPaused(stopRequested);
            listener.onStopped(taskInfo);
        }
    }


    private void notifyError() {
        if (listener != null) {
            listener.onError(taskInfo, errorCode, errorMessage);
        }
    }

    private void notifyComplete() {
        if (listener != null) {
            // Reports 100 percent first, so the listener sees a full bar even if the last progress
            // message showed less or the size was unknown.
            listener.onProgress(taskInfo, 100);
            listener.onComplete(taskInfo);
        }
    }
}
