/*
 * Lazily created, process-wide dispatcher whose post registers the given listener with
 * ConfigManager instead of delivering an event.
 */
package unnamed;

public class EventBusSingleton implements EventDispatcher {

    /**
     * Volatile, so the double-checked lock never hands out a partly built instance.
     */
    private static volatile EventBusSingleton instance = null;

    private EventBusSingleton() {

    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventBusSingleton.class) {
                if (instance == null) {
                    instance = new EventBusSingleton();
                }
            }
        }
        return instance;
    }

    @Override
    public void post(ConfigManager.RefreshListener refreshRemoteEvent) {
        ConfigManager.getInstance().addRefreshListener(refreshRemoteEvent);
    }
}
