/*
 * Implementers override only the names they use, and each default forwards along a chain.
 * onStopped reaches onStop and then either a pause pair or a cancel pair; onComplete reaches
 * onSuccess and its four names; onPrepared reaches onConnecting. An override of a link that does
 * not call DownloadListener.super cuts off every name after it.
 */
package com.velsania.download;

import unnamed.DownloadTaskInfo;

/**
 * Events of a download, all on the main thread. The task sends onStart, onPrepared, onProgress,
 * onStopped, onError and onComplete; ResDownloader hands onConnecting, onStart, onProgress, onStop,
 * onError and onSuccess on to its listeners; the views listen under their own names. Each method
 * does nothing by default except hand the event on to the names that mean the same event.
 */
public interface DownloadListener {

    default void onPrepared(DownloadTaskInfo info) {
        onConnecting(info);
    }

    default void onStopped(DownloadTaskInfo info) {
        onStop(info);
    }

    default void onComplete(DownloadTaskInfo info) {
        onSuccess(info);
    }

    default void onConnecting(DownloadTaskInfo info) {
    }

    default void onStart(DownloadTaskInfo info) {
        onDownloadStart(info);
    }

    /**
     * Both overloads run, and the one without progress runs second.
     */
    default void onProgress(DownloadTaskInfo info, int progress) {
        onDownloadProgress(info, progress);
        onDownloadProgress(info);
    }

    /**
     * info.isPaused() tells a pause from a cancel.
     */
    default void onStop(DownloadTaskInfo info) {
        // Exactly one pair runs for each stop.
        if (info.isPaused()) {
            onPause(info);
            onDownloadPause(info);
        } else {
            onCancel(info);
            onDownloadCancel(info);
        }
    }

    /**
     * Both error names receive the same code and message.
     */
    default void onError(DownloadTaskInfo info, int errorCode, String message) {
        onDownloadError(info, errorCode, message);
        onDownloadFailed(info, errorCode, message);
    }

    /**
     * Runs in this order: onFinish, onDownloadSuccess, onSucceed, onTaskComplete.
     */
    default void onSuccess(DownloadTaskInfo info) {
        onFinish(info);
        onDownloadSuccess(info);
        onSucceed(info);
        onTaskComplete(info);
    }

    /**
     * No default in the chain calls onResume.
     */
    default void onResume(DownloadTaskInfo info) {
    }

    default void onPause(DownloadTaskInfo info) {
    }

    default void onCancel(DownloadTaskInfo info) {
    }

    default void onFinish(DownloadTaskInfo info) {
    }

    default void onSucceed(DownloadTaskInfo info) {
    }

    default void onTaskComplete(DownloadTaskInfo info) {
    }

    default void onDownloadStart(DownloadTaskInfo info) {
    }

    default void onDownloadProgress(DownloadTaskInfo info, int progress) {
    }

    default void onDownloadProgress(DownloadTaskInfo info) {
    }

    default void onDownloadPause(DownloadTaskInfo info) {
    }

    default void onDownloadCancel(DownloadTaskInfo info) {
    }

    default void onDownloadError(DownloadTaskInfo info, int errorCode, String message) {
    }

    default void onDownloadFailed(DownloadTaskInfo info, int errorCode, String message) {
    }

    default void onDownloadSuccess(DownloadTaskInfo info) {
    }

    /**
     * Concrete no-op implementations, to extend or instantiate when every default is enough.
     */
    class Adapter implements DownloadListener {
    }

    class Callback implements DownloadListener {
    }
}
