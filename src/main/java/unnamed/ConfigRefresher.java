/*
 * Gives ConfigManager's refresh listener a nested name of its own; it adds no methods.
 */
package unnamed;

/** Listens for remote-config refreshes (see ConfigManager). */
public class ConfigRefresher {
    public interface RefreshListener extends ConfigManager.RefreshListener {
    }
}
