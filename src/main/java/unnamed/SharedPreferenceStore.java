/*
 * Keeps string values in a private preferences file, keyed by request class name and key. The
 * params bundle lives only in memory, and clear empties both.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/** PreferenceStore over shared preferences: a value per request class and key, plus the base request params. */
public class SharedPreferenceStore implements PreferenceStore {
    private final SharedPreferences prefs;
    private final Bundle params = new Bundle();

    public SharedPreferenceStore(Context context) {
        prefs = context.getSharedPreferences("sdk_request_cache", Context.MODE_PRIVATE);
    }

    @Override
    public String getValue(Class<? extends ApiRequest> request, String key) {
        // Class a.B with key etag reads the entry a.B/etag; a missing entry returns null.
        return prefs.getString(request.getName() + "/" + key, null);
    }

    @Override
    public void putValue(Class<? extends ApiRequest> request, String key, String value) {
        // apply writes to disk in the background, but the new value is readable through the
        // preferences at once.
        prefs.edit().putString(request.getName() + "/" + key, value).apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
        params.clear();
    }

    @Override
    public Bundle getAll() {
        // Returns the live bundle itself, so changes a caller makes to it are seen by later calls.
        return params;
    }
}
