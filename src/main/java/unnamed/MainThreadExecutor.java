/*
 * Abstracts running work in the background, posting work to the main thread, and checking the
 * current thread.
 */
package unnamed;

public abstract class MainThreadExecutor {
    public abstract void executeBackground(Runnable r);

    public abstract void postToMainThread(Runnable r);

    public abstract boolean isMainThread();
}
