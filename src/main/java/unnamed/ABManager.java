/*
 * Items are JSON strings in the private "ab_items" preferences, keyed by their id in decimal, so
 * id 7 is stored under "7". getItem builds the object by reflection and hands it the parsed JSON.
 */
package unnamed;

import android.content.SharedPreferences;

import com.common.MyApplication;

import org.json.JSONObject;

/**
 * AB-test items by id, kept as the AB service last sent them (JSON in the "ab_items" preferences). No AB service
 * runs here, so an item exists only once its JSON has been put there.
 */
public class ABManager {
    private static final ABManager INSTANCE = new ABManager();

    public static ABManager getInstance() {
        return INSTANCE;
    }

    /** The item built from its stored JSON (cls: a JsonConfigSource with a no-argument constructor), or null. */
    public <T> T getItem(int id, Class<T> cls) {
        String json = prefs().getString(String.valueOf(id), null);
        if (json == null) {
            return null;
        }
        try {
            // A missing no-argument constructor, a class that is not a JsonConfigSource, or
            // malformed JSON all end in the catch and return null.
            T item = cls.newInstance();
            ((JsonConfigSource) item).setJson(new JSONObject(json));
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    public void clearItem(int id) {
        // apply updates memory at once and writes to disk later.
        prefs().edit().remove(String.valueOf(id)).apply();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("ab_items", 0);
    }
}
