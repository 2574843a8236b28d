/*
 * execute forwards to runInBackground and runOnUiThread forwards to runOnMainThread, so each pair
 * behaves the same. The fields are public and non-final, so callers can replace either executor.
 */
package com.meltador.appliances;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one executor helper: background work, work in submission order, and posts to the main thread.
 * The other helper names the code imports (AppExecutors, TaskExecutor, TaskRunner, ThreadHelper, ThreadUtil)
 * extend it. Tests may swap the executors (e.g. for Robolectric's PausedExecutorService) to run tasks in step.
 */
public class ThreadUtils {
    /**
     * A cached pool that reuses idle threads and adds a new one when none is free.
     */
    public static ExecutorService background = Executors.newCachedThreadPool();
    /**
     * A single worker thread, so tasks run in submission order and never overlap.
     */
    public static ExecutorService serial = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable task) {
        background.execute(task);
    }

    public static void execute(Runnable task) {
        runInBackground(task);
    }

    public static void runSerially(Runnable task) {
        serial.execute(task);
    }

    /** Runs at once when called on the main thread, else posts there. */
    public static void runOnMainThread(Runnable task) {
        // In the inline case the task has finished when this returns. A posted task runs only
        // after the current main-thread work is done.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else new Handler(Looper.getMainLooper()).post(task);
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }
}
