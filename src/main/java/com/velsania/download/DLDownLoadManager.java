/*
 * A lazily created singleton keeps the live DownloadTasks in a concurrent map keyed by task id and
 * runs each one on a pool of three daemon threads. download registers a task before handing it to
 * the pool, and onTaskStopped and onTaskFailed remove it again. getTask falls back to TaskStore
 * for ids that are no longer in the map.
 */
package com.velsania.download;

import android.text.TextUtils;

import com.common.MyApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DownloadTaskInfo;
import unnamed.TaskStore;

/**
 * Runs the downloads, one DownloadTask each on a small pool, and answers for their state. A task's
 * id is the saved file's name (the md5 of its url); its record is kept through DownloadProvider.
 */
public class DLDownLoadManager {

    public static boolean DEBUG = false;

    private static DLDownLoadManager instance;

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * At most three downloads run at once and later ones wait in the queue; daemon threads do not
     * keep the JVM from exiting.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "DLDownLoad");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized DLDownLoadManager getInstance() {
        if (instance == null) {
            instance = new DLDownLoadManager();
        }
        return instance;
    }

    /**
     * Starts the download unless the same file is already loading (then the new listener takes
     * over its events).
     */
    public void download(DownloadInfo info, DownloadListener listener) {
        // When the stored task for this file is no longer loading, a new task replaces it in the
        // map.
        DownloadTask running = tasks.get(info.getFileName());
        if (running != null && running.getTaskInfo().isLoading()) {
            running.setListener(listener);
            return;
        }
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.setTaskId(info.getFileName());
        // The base url and the real url both start as the given url.
        taskInfo.setBaseUrl(info.getUrl());
        taskInfo.setRealUrl(info.getUrl());
        taskInfo.setDirPath(info.getSavePath());
        taskInfo.setFileName(info.getFileName());
        taskInfo.setTempFileName(FileUtils.tempName(info.getFileName()));
        taskInfo.setLoading(true);
        DownloadTask task = new DownloadTask(MyApplication.getInstance(), taskInfo, true, true);
        task.setListener(listener);
        // The task is registered before execute, so a repeated call for the same file already
        // finds it.
        tasks.put(taskInfo.getTaskId(), task);
        executor.execute(task);
    }

    /**
     * Stops the task given by its id or its url; the listener hears onStop, not paused.
     */
    public void cancelTask(String key) {
        // Every task whose id or base url equals key is stopped, so one key can stop several
        // tasks; iterating the map tolerates removals made in the meantime.
        for (DownloadTask task : tasks.values()) {
            DownloadTaskInfo info = task.getTaskInfo();
            if (TextUtils.equals(key, info.getTaskId()) || TextUtils.equals(key, info.getBaseUrl())) {
                task.releaseTask();
                task.stop(false);
            }
        }
    }

    /**
     * The task of this session, else the record kept from an earlier one, else null.
     */
    public DownloadTaskInfo getTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        DownloadTask task = tasks.get(taskId);
        return task != null ? task.getTaskInfo() : TaskStore.getInstance(MyApplication.getInstance()).findByTaskId(taskId);
    }

    public DownloadTaskInfo getTaskInfo(String taskId) {
        return getTask(taskId);
    }

    /**
     * Removing the entry lets the next download of the same file start a new task.
     */
    void onTaskStopped(String taskId) {
        tasks.remove(taskId);
    }

    void onTaskFailed(String taskId) {
        tasks.remove(taskId);
    }
}
