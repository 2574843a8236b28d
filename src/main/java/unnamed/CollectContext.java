/*
 * Supplies the analytics filters with the shared preferences and AppInfo they read.
 */
package unnamed;

import android.content.SharedPreferences;

/** What the analytics filters read: the SDK's preferences and the app facts. */
public interface CollectContext {
    SharedPreferences getPreferences();

    AppInfo getInfo();
}
