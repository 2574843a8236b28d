/*
 * Creates its pool lazily from the subclass's createExecutor the first time execute is called,
 * then reuses it for every task.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Holds a pool made on first use by the subclass; tasks the full pool refuses are dropped.
 */
public abstract class ExecutorProvider {
    private ThreadPoolManager executor;

    protected abstract ThreadPoolManager createExecutor();

    protected RejectedExecutionHandler getRejectionHandler() {
        return new ThreadPoolExecutor.DiscardPolicy();
    }

    /**
     * synchronized ensures that concurrent first calls create just one pool.
     */
    public synchronized void execute(Runnable runnable) {
        if (executor == null) {
            executor = createExecutor();
        }
        executor.execute(runnable);
    }
}
