/*
 * Keeps at most one pending task per id on the main thread's handler and runs each one 30 seconds
 * after it is scheduled. The methods are synchronized, so two threads never change the id map at
 * once.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/** Runs a task once after the analytics session timeout, by id; scheduling an id again replaces its task. */
public class Scheduler {
    static final long DELAY_MS = 30 * 1000;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final SparseArray<Runnable> TASKS = new SparseArray<>();

    public static synchronized void schedule(int id, Runnable task) {
        // Removes any earlier task for this id from the handler first, so only the newest one
        // runs.
        cancel(id);
        TASKS.put(id, task);
        HANDLER.postDelayed(task, DELAY_MS);
    }

    public static synchronized void cancel(int id) {
        Runnable task = TASKS.get(id);
        if (task != null) {
            HANDLER.removeCallbacks(task);
            TASKS.remove(id);
        }
    }
}
