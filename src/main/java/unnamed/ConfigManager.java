/*
 * Eagerly created singleton that keeps the refresh listeners and calls them on each refresh. Both
 * init methods store what they are given and then refresh at once; isFeatureEnabled always answers
 * false. Failed config requests are reported as analytics events through EventTracker.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote config. No config host is known here (HostList), so the built-in config stays and every feature
 * switch is off; each refresh still tells the listeners.
 */
public class ConfigManager {
    public interface RefreshListener {
        void onRefresh();
    }

    public interface ItemListener {
        void onItemChanged(int key, boolean value);
    }

    private static final ConfigManager INSTANCE = new ConfigManager();
    private final List<RefreshListener> listeners = new ArrayList<>();
    private Context context;
    private String host;
    private boolean debug;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // singleton.
        this.context = context.getApplicationContext();
        refresh();
    }

    /** Sets the config host and refreshes from it. */
    public void init(String host) {
        this.host = host;
        refresh();
    }

    public synchronized void addRefreshListener(RefreshListener listener) {
        // null and already-registered listeners are ignored, so each listener is told only once
        // per refresh.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void refresh() {
        List<RefreshListener> copy;
        // The list is copied under the lock and the listeners are called outside it. This lets a
        // listener register others while it runs without breaking the loop, and refresh never
        // holds the lock while calling out.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (RefreshListener listener : copy) {
            listener.onRefresh();
        }
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    /** Reports a failed config request: the hosts tried and the answer's code. */
    public static void reportEvent(String name, String hosts, String code) {
        // The hosts go under key eb_key1 and the code under eb_key2; the event is recorded at
        // once.
        EventTracker.event(name).put("eb_key1", hosts).put("eb_key2", code).send();
    }
}
