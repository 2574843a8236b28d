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
    public synchronized void put(DownloadMessage entity) {
        delegate.put(entity);
    }

    @Override
    public synchronized DownloadMessage get(String uuid) {
        return delegate.get(uuid);
    }

    @Override
    public synchronized ArrayList<DownloadMessage> getAll() {
        return delegate.getAll();
    }
}
