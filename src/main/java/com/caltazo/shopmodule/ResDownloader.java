/*
 * Downloads resource files into per-type directories and installs each finished file through
 * LocalResManager. download() starts a single task and records its type and statistics key by URL.
 * startDownload feeds a small preset queue one task at a time, and only on Wi-Fi. One shared
 * callback relays every download event to the registered listeners and, on success or error,
 * advances the preset queue when continuous mode is on. On success the file is registered in the
 * database on a background thread, and then listeners, statistics and a ResourceRef event are
 * handled on the main thread.
 */
package com.caltazo.shopmodule;

import android.text.TextUtils;

import com.common.MyApplication;
import com.velsania.download.DLDownLoadManager;
import com.velsania.download.DownloadInfo;
import com.velsania.download.DownloadListener;
import com.meltador.appliances.AppExecutors;
import com.meltador.appliances.AppLogger;
import com.meltador.appliances.Md5Utils;
import com.utils.sdk.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DownloadTaskInfo;
import unnamed.PresetResList;
import unnamed.ResourceRef;
import unnamed.StatTracker;

public class ResDownloader
{
    private final static String TAG = "com.caltazo.shopmodule.YUGgvuB";

    /**
     * Set by startDownload once it passes the Wi-Fi check. From then on, each success or error
     * calls startDownload again to send the next queued preset.
     */
    private boolean continuous;
    /**
     * Built once, on the first startDownload call that gets past the Wi-Fi check. It is null until
     * then, which onStop checks before clearing it.
     */
    private LinkedList<DownloadInfo> pendingTasks;
    private static ResDownloader instance;
    /**
     * Copy-on-write, so the callbacks can iterate without the lock while listeners are added or
     * removed. A change made during a dispatch is not seen by that loop.
     */
    private CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private Map<String, LocalResManager.ResType> resTypes = new HashMap<>();//下载路径bashurl：要下载的资源类型
    private Map<String, String> eventKeys = new HashMap<>();//下载路径baseurl:来自统计的eventkey

    public synchronized static ResDownloader getInstance()
    {
        if(instance == null)
        {
            instance = new ResDownloader();
        }
        return instance;
    }

    /**
     * Ignores null and listeners already registered, so one listener is not notified twice per
     * event.
     */
    public synchronized void addListener(DownloadListener listener)
    {
        if(listener != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DownloadListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Returns off Wi-Fi without setting continuous. Each call starts at most one queued download.
     * The callback starts the next one after the current one succeeds or fails, so the presets
     * download one after another.
     */
    public void startDownload()
    {
        if(!NetworkUtils.isWifi(MyApplication.getInstance()))
        {
            return;
        }
        continuous = true;
        if(pendingTasks == null)
        {
            pendingTasks = new LinkedList<>();
            // Only the first two preset URLs are considered. A preset whose hashed file already
            // exists in the sticker directory is skipped, so installed presets are not fetched
            // again.
            for(int i = 0; i < PresetResList.values.length && i < 2; i++)
            {
                if(new File(getLocalPath(LocalResManager.ResType.STICKER, PresetResList.values[i])).exists())
                {
                    continue;
                }
                // The task is only built and queued here. It is handed to the manager when it is
                // polled below or after a later completion.
                String url = PresetResList.values[i];
                DownloadInfo info = new DownloadInfo
                        .Builder()
                        .setUrl(url)
                        .setFileName(Md5Utils.md5(url))
                        .setSavePath(getDirectory(LocalResManager.ResType.STICKER))
                        .setMd5(Md5Utils.md5(url))
                        .build();
                resTypes.put(url, LocalResManager.ResType.STICKER);
                pendingTasks.add(info);
            }
        }
        // Returns null once the queue is empty, which ends the chain.
        DownloadInfo info = pendingTasks.pollFirst();
        if(info != null)
        {
            DLDownLoadManager.getInstance().download(info, downloadCallback);
        }
    }

    /**
     * The MD5 of the URL serves as both the saved file name and the task's md5 value, so
     * getLocalPath later rebuilds the same path from the URL. The type and event key are stored
     * under this URL and read back in the callback by the task's base URL.
     */
    public DownloadInfo download(LocalResManager.ResType type, String url, String eventKey, DownloadListener listener)
    {
        String fileName = Md5Utils.md5(url);
        DownloadInfo downloadInfo = new DownloadInfo
                .Builder()
                .setUrl(url)
                .setFileName(fileName)
                .setSavePath(getDirectory(type))
                .setMd5(fileName)
                .build();
        // The listener stays registered after this download ends, until removeListener is called,
        // and it also receives events for every other download started through this class.
        addListener(listener);
        resTypes.put(url, type);
        eventKeys.put(url, eventKey);
        DLDownLoadManager.getInstance().download(downloadInfo, downloadCallback);
        return downloadInfo;
    }

    public void cancelDownload(String url)
    {
        DLDownLoadManager.getInstance().cancelTask(url);
    }

    /**
     * Null or empty input is returned unchanged instead of being hashed.
     */
    public static String hashFileName(String src)
    {
        return TextUtils.isEmpty(src) ? src : Md5Utils.md5(src);
    }

    /**
     * Gives the path that download() saves to: the type's directory, a slash, then the MD5 of the
     * URL. A null or empty URL is returned unchanged.
     */
    public static String getLocalPath(LocalResManager.ResType resType, String url)
    {
        return TextUtils.isEmpty(url) ? url : getDirectory(resType) + "/" + Md5Utils.md5(url);
    }


    /**
     * Returns null for a type that matches none of the four, including null.
     */
    private static String getDirectory(LocalResManager.ResType type)
    {
        if(type == LocalResManager.ResType.STICKER)
        {
            return StorageDirs.stickerDir;
        }
        else if(type == LocalResManager.ResType.FILTER)
        {
            return StorageDirs.filterDir;
        }
        else if(type == LocalResManager.ResType.TEMPLATE)
        {
            return StorageDirs.templateDir;
        }
        else if(type == LocalResManager.ResType.DYNAMIC_STICKER)
        {
            return StorageDirs.dynamicStickerDir;
        }
        else
        {
            return null;
        }
    }

    /**
     * Shared by every task started here. Each handler first forwards the event to all listeners
     * and then does its own queue or statistics work.
     */
    private DownloadListener.Callback downloadCallback = new DownloadListener.Callback()
    {
        @Override
        public void onProgress(final DownloadTaskInfo info, int progress)
        {
            AppLogger.logDebug(TAG,"onProgress" + info.getBaseUrl() +" --> " + progress);
            for(DownloadListener listener : listeners)
            {
                listener.onProgress(info, progress);
            }
        }

        @Override
        public void onError(DownloadTaskInfo info, final int errorCode,final String errorMsg)
        {
            AppLogger.logDebug(TAG,"onError" + (info == null ? "null" : info.getBaseUrl()) +" --> " + errorMsg);
            for(DownloadListener listener : listeners)
            {
                listener.onError(info, errorCode,errorMsg );
            }
            // A failure statistic is sent only for downloads started with a non-empty event key.
            // The key stays in the map after an error.
            if(info != null && !TextUtils.isEmpty(info.getBaseUrl()) && !TextUtils.isEmpty(eventKeys.get(info.getBaseUrl())))
            {
                StatTracker.event("shop_res_data_download_fail").addParam("eb_key1", eventKeys.get(info.getBaseUrl())).addParam("eb_key2", errorMsg == null ? "unknown" : errorMsg).send();
            }
            // An error does not stop the preset chain; the next queued task is started.
            if(continuous)
            {
                startDownload();
            }
        }

        @Override
        public void onConnecting(DownloadTaskInfo info)
        {
            AppLogger.logDebug(TAG,"onConnecting" + info.getBaseUrl());
            for(DownloadListener listener : listeners)
            {
                listener.onConnecting(info);
            }
        }

        @Override
        public void onStart(DownloadTaskInfo info)
        {
            AppLogger.logDebug(TAG,"onStart" + info.getBaseUrl());
            for(DownloadListener listener : listeners)
            {
                listener.onStart(info);
            }
        }

        @Override
        public void onStop(DownloadTaskInfo info)
        {
            AppLogger.logDebug(TAG,"onStop" + info.getBaseUrl());
            for(DownloadListener listener : listeners)
            {
                listener.onStop(info);
            }
            // A stop that is not a pause drops all remaining preset tasks, while a paused task
            // leaves the queue as it is.
            if(!info.isPaused() && pendingTasks != null)
            {
                pendingTasks.clear();
            }
        }

        @Override
        public void onSuccess(final DownloadTaskInfo info)
        {
            AppLogger.logDebug(TAG,"onSuccess" + info.getBaseUrl());
            // addRes is marked for a worker thread, so database registration runs in the
            // background before listeners are told on the main thread.
            AppExecutors.runInBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    // Read here, before the main-thread step removes the entry, so the type is
                    // still available to build the path and the ResourceRef.
                    final LocalResManager.ResType type = resTypes.get(info.getBaseUrl());
                    String path = getLocalPath(type, info.getBaseUrl());
                    // A file that addRes rejects is deleted so it does not stay on disk. Listeners
                    // still get onSuccess, because the download itself finished.
                    if(!LocalResManager.getInstance().addRes(type, path))
                    {
                        new File(path).delete();
                    }
                    AppExecutors.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for(DownloadListener listener : listeners)
                            {
                                listener.onSuccess(info);
                            }
                            if(info != null && !TextUtils.isEmpty(info.getBaseUrl()) && !TextUtils.isEmpty(eventKeys.get(info.getBaseUrl())))
                            {
                                StatTracker.event("shop_res_download_success").addParam("eb_key1", eventKeys.get(info.getBaseUrl())).send();
                                // The key is dropped after the success statistic, so the entry
                                // does not outlive this download.
                                eventKeys.remove(info.getBaseUrl());
                            }
                            if(continuous)
                            {
                                startDownload();
                            }
                            resTypes.remove(info.getBaseUrl());
                            //通知ui界面刷新
                            ResourceRef ref = new ResourceRef(type);
                            EventBus.getDefault().post(ref);
                        }
                    });
                }
            });
        }
    };
}
