package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a fixed pool of two threads and posts to the main thread through a
 * single, lazily created {@link Handler}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DefaultExecutor extends MainThreadExecutor {
    private final Object lock = new Object();

    private ExecutorService executor =Executors.newFixedThreadPool(2);
    @Nullable
    private volatile Handler mainHandler;

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeBackground(Runnable r) {
        executor.execute(r);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void postToMainThread(Runnable r) {
        // 复用同一个主线程 Handler（双重检查加锁创建）
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(r);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
