/*
 * Builds a ThreadPoolExecutor over an unbounded queue. Its factory names each thread after the
 * pool with a running number, such as io-1 and io-2, and gives every thread the same daemon flag.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool whose threads carry the pool's name.
 */
public class ThreadPoolManager extends ThreadPoolExecutor {

    private ThreadPoolManager(int core, int max, long keepAlive, TimeUnit unit, ThreadFactory factory, RejectedExecutionHandler handler) {
        // With an unbounded queue, tasks wait once the core threads are busy, because threads
        // above core start only when the queue refuses a task.
        super(core, max, keepAlive, unit, new LinkedBlockingQueue<Runnable>(), factory, handler);
    }

    public static ThreadPoolManager create(final String name, int core, int max, long keepAlive, TimeUnit unit, final boolean daemon, RejectedExecutionHandler handler) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadPoolManager(core, max, keepAlive, unit, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(daemon);
                return thread;
            }
        }, handler);
    }

    public void setCoreThreadTimeout(boolean timeout) {
        // When true, idle core threads also end after the keep-alive time. The executor rejects
        // this setting when the keep-alive is not above zero.
        allowCoreThreadTimeOut(timeout);
    }
}
