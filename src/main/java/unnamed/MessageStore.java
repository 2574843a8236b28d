/*
 * Stores download task records and looks them up by task id or all at once.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Keeps the download task records (DownloadMessageDao over DownloadProvider; TaskStore in front).
 */
public interface MessageStore {
    void save(DownloadTaskInfo taskInfo);

    DownloadTaskInfo findByTaskId(String taskId);

    ArrayList<DownloadTaskInfo> findAll();
}
