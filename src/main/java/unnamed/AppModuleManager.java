/*
 * Eagerly created singleton that chooses the home screen; isCoreNewEnabled always returns true, so
 * the new home is always chosen.
 */
package unnamed;

/** Which home the app uses: the new home (CoreNewActivity) or the old one (CoreActivity). */
public class AppModuleManager {
    private static final AppModuleManager instance = new AppModuleManager();

    public static AppModuleManager getInstance() {
        return instance;
    }

    public boolean isCoreNewEnabled() {
        return true;
    }
}
