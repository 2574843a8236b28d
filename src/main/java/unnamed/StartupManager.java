/*
 * Serves one shared instance whose single switch is fixed on: isEnabled always returns true.
 */
package unnamed;

/**
 * The start-up switches; isEnabled: the subscription offers name their products (not the "t3" country group,
 * which no country service reports here).
 */
public class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return true;
    }
}
