package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class TimedThrottle extends AlarmTask {

    public TimedThrottle(Context context) {
        super(context);
    }

    public void throttle(String key, long interval, String spKey, String tag) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        AlarmTaskScheduler scheduler = AlarmTaskScheduler.getInstance(context);

        setKey(key);

        long currTime = System.currentTimeMillis();
        long lastTime = sp.getLong(spKey, 0);

        long nextTime;

        if (lastTime == 0) {
            reset();
            nextTime = currTime + interval;
        } else {
            nextTime = lastTime + interval;

            if (nextTime < currTime || nextTime <= currTime) {
                nextTime = currTime;
            }
        }

        setTriggerTime(nextTime);
        setInterval(interval);
        setTag(tag);

        scheduler.schedule(this);
    }
}
