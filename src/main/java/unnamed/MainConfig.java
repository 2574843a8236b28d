/*
 * isSingleColumn always returns false, so callers always take the two-column layout.
 */
package unnamed;

/** The home grid's layout: two columns of cards (three columns when single-column cards are on). */
public class MainConfig {
    private static final MainConfig instance = new MainConfig();

    public static MainConfig getInstance() {
        return instance;
    }

    public boolean isSingleColumn() {
        return false;
    }
}
