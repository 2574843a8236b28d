/*
 * Eagerly created singleton with no state that forwards the question to AppModuleManager, so both
 * always give the same answer.
 */
package unnamed;

/** The home switch as the feedback page asks it; it answers as AppModuleManager does. */
public class CoreSwitch {
    private static final CoreSwitch instance = new CoreSwitch();

    public static CoreSwitch getInstance() {
        return instance;
    }

    public boolean isNewCoreEnabled() {
        return AppModuleManager.getInstance().isCoreNewEnabled();
    }
}
