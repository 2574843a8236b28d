/*
 * Process-wide bus that maps string keys to LiveEvent channels whose observers receive values
 * through a lifecycle owner. getChannel creates a channel the first time a key is asked for and
 * returns that same channel afterwards, so every caller using one key shares it. The single
 * instance is built lazily through a holder class, which the JVM initializes only on first use of
 * getInstance.
 */
package unnamed;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.jeremyliao.liveeventbus.liveevent.LiveEvent;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private final Map<String, EventChannel<Object>> channels = new HashMap<>();

    private LiveEventBus() {

    }

    public static LiveEventBus getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LiveEventBus instance = new LiveEventBus();
    }

    /**
     * Synchronized so the check and put cannot race between threads; the type argument is only
     * used for an unchecked cast, so one key requested with two types returns the same channel.
     */
    public synchronized <T> EventObserver<T> getChannel(String key, Class<T> type) {
        if (!channels.containsKey(key)) {
            channels.put(key, new EventChannel<>());
        }
        return (EventObserver<T>) channels.get(key);
    }

    public EventObserver<Object> getChannel(String key) {
        return getChannel(key, Object.class);
    }

    private static class EventChannel<T> extends LiveEvent<T> implements EventObserver<T> {
        /**
         * Handler bound to the main looper, created with each channel.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Returns the superclass level unchanged.
         */
        @Override
        protected Lifecycle.State observerActiveLevel() {
            return super.observerActiveLevel();
        }
    }

    public interface EventObserver<T> {
        void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);
    }
}
