package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class TaskStore implements MessageStore {
    private static volatile TaskStore instance;

    private MessageStore delegate;

    private TaskStore(Context context) {
        delegate = new DownloadMessageDao(context);
    }

    public static synchronized TaskStore getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskStore.class) {
                if (instance == null) {
                    instance = new TaskStore(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void save(DownloadTaskInfo entity) {
        delegate.save(entity);
    }

    @Override
    public synchronized DownloadTaskInfo findByTaskId(String uuid) {
        return delegate.findByTaskId(uuid);
    }

    @Override
    public synchronized ArrayList<DownloadTaskInfo> findAll() {
        return delegate.findAll();
    }
}
