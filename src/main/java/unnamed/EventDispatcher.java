/*
 * Interface whose static dispatch methods react to exactly one case: code 213 without a source
 * refreshes the ConfigManager.
 */
package unnamed;

/** Passes config-refresh listeners on (see EventBusSingleton) and app-state codes to the ConfigManager. */
public interface EventDispatcher {
    void post(ConfigManager.RefreshListener listener);

    static void dispatch(int code) {
        dispatch(code, null);
    }

    /** Code 213 with no source: the app came to the foreground (the remote config is refreshed); with a source: it left. */
    static void dispatch(int code, Object source) {
        // Every other code, and 213 with a source, is ignored.
        if (code == 213 && source == null) {
            ConfigManager.getInstance().refresh();
        }
    }
}
