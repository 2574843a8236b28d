/*
 * Supplies process-wide executors sized from the CPU count read at class load, plus a handler that
 * routes result and progress messages back to task callbacks. A posted message carries an
 * AsyncTaskResult holding the task and its data. The handler's MESSAGE_POST_RESULT path calls
 * finish, which chooses onCancelled or onPostExecute from the cancel flag and then marks the task
 * FINISHED. Subclasses override the empty callbacks.
 */
package com.caltazo.alter.utils;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * Stays 1 if the listing fails: a null array from listFiles throws on length and is caught.
     * "cpu[0-9]" matches cpu0 to cpu9 only, so eight cores give 8 and the count never exceeds 10.
     */
    public static int CPU_COUNT = 1;
    static {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            CPU_COUNT = files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One counter serves every pool that uses this factory, so thread numbers run "AsyncTask #1",
     * "#2" and so on across all of them.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    };

    /**
     * The thread pool keeps 5 core threads and adds threads up to 128 only after these 10 slots
     * fill. Past that, DiscardOldestPolicy silently drops the oldest queued task to admit the new
     * one.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(5, 128 , 1,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * An {@link Executor} that executes tasks one at a time in serial
     * order.  This serialization is global to a particular process.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    /**
     * With eight CPUs this gives 9 threads over an unbounded queue; a count of 0 still yields 1
     * thread.
     */
    public static final Executor FIXED_THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(CPU_COUNT + 1, sThreadFactory);
    /**
     * It has the same size and factory as the pool above, but it is a separate pool with its own
     * threads.
     */
    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(CPU_COUNT + 1, sThreadFactory);

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * A no-argument Handler binds to the Looper of whichever thread first loads this class, so
     * callbacks run on that thread.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    private static volatile Executor sDefaultExecutor = FIXED_THREAD_POOL_EXECUTOR;

    private AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * It starts as null rather than PENDING, and only finish assigns it.
     */
    private volatile Status mStatus;

    @SuppressWarnings({"unchecked", "UnusedDeclaration"})
    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            // A result message carries its single value in mData[0], while a progress message
            // passes the whole array on as varargs.
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.mData);
                    break;
            }
        }
    }

    protected void onCancelled(Result result) {
        onPreExecute();
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * The cancel flag is read at delivery time, so cancelling after the work ended but before this
     * message runs still routes to onCancelled.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Indicates the current status of the task.
     */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,

    }

    /**
     * Runs commands one at a time in submission order on THREAD_POOL_EXECUTOR. Each command is
     * wrapped so that its completion schedules the next, and both methods lock this instance.
     */
    @TargetApi(11)
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        @Override
        public synchronized void execute(final Runnable command) {
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        // Placed in finally so that a command that throws still advances the
                        // queue.
                        scheduleNext();
                    }
                }
            });
            // A null mActive means nothing is running, so only the first submission into an idle
            // queue starts the chain.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    /**
     * Used internally to keep results together
     */
    @SuppressWarnings("RawUseOfParameterizedType")
    private static class AsyncTaskResult<Data> {
        @SuppressWarnings("unused")
        AsyncTask task;
        @SuppressWarnings("unused")
        Data[] mData;

    }

}
