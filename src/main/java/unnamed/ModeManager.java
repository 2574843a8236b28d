/*
 * Singleton that forwards isNewUi to AppModuleManager's core switch on every call, so its answer
 * always matches feature A in FeatureFlags.
 */
package unnamed;

/** The home switch as the subscription page asks it; it answers as AppModuleManager does. */
public class ModeManager {
    private static final ModeManager instance = new ModeManager();

    public static ModeManager getInstance() {
        return instance;
    }

    public boolean isNewUi() {
        return AppModuleManager.getInstance().isCoreNewEnabled();
    }
}
