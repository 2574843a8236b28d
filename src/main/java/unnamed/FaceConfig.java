/*
 * Eagerly created singleton whose exotic switch reads no state; isExoticEnabled always returns
 * true.
 */
package unnamed;

/** Face-effect switches: the exotic (ethnicity blend) effect has its tab in the result screen's bar. */
public class FaceConfig {
    private static final FaceConfig instance = new FaceConfig();

    public static FaceConfig getInstance() {
        return instance;
    }

    public boolean isExoticEnabled() {
        return true;
    }
}
