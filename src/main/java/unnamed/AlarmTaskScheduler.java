/*
 * A singleton main-thread Handler that reposts each task after its run while the task's interval
 * is positive.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Runs AlarmTasks on the main thread at their trigger time (while the process lives), repeating by interval. */
public class AlarmTaskScheduler {
    private static AlarmTaskScheduler instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AlarmTaskScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmTaskScheduler();
        }
        return instance;
    }

    public void schedule(final AlarmTask task) {
        // Tasks that share a key replace each other; a null key removes every pending post on this
        // handler.
        handler.removeCallbacksAndMessages(task.key);
        // The wall-clock delay is moved onto the uptime clock, so a trigger 5000 ms ahead posts at
        // the current uptime plus 5000, and a past trigger runs as soon as possible.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                task.run();
                if (task.interval > 0) {
                    task.setTriggerTime(System.currentTimeMillis() + task.interval);
                    schedule(task);
                }
            }
        }, task.key, android.os.SystemClock.uptimeMillis() + Math.max(0, task.triggerTime - System.currentTimeMillis()));
    }
}
