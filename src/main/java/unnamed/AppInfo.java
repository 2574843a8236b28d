/*
 * Adds an extra-information value to the facts AppInfoProvider supplies.
 */
package unnamed;

/** The app facts the analytics events carry. */
public interface AppInfo extends AppInfoProvider {
    Object getExtraInfo();
}
