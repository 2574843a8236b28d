package unnamed;

/** The analytics SDK's response cache (none in this copy; see AppContainer.getResponseCache). */
public interface ResponseCache {
}
