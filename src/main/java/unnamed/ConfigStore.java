package unnamed;

/** The analytics SDK's config store (none in this copy; see AppContainer.getPreferences). */
public interface ConfigStore {
}
