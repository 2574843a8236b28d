/*
 * Schedule data that AlarmTaskScheduler reads: triggerTime is wall-clock milliseconds, interval is
 * milliseconds, and key is the token that lets a later schedule with the same key replace a
 * pending one. Subclasses supply run.
 */
package unnamed;

import android.content.Context;

/** A task that AlarmTaskScheduler runs at its trigger time, then again every interval (when positive). */
public abstract class AlarmTask implements Runnable {
    protected Context context;
    String key;
    String tag;
    long triggerTime;
    long interval;

    public AlarmTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Clears the schedule. */
    public void reset() {
        // Called inside run, this stops repetition, because the scheduler reads interval only
        // after run returns.
        triggerTime = 0;
        interval = 0;
    }
}
