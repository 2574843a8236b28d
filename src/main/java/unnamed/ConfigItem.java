/*
 * Holds one JSON object, set after create() through setJson. toString prints that JSON, or the
 * text null before setJson is called.
 */
package unnamed;

import org.json.JSONObject;

/** One entry of an AB item list (ItemListConfig), kept as its JSON. */
public class ConfigItem implements JsonConfigSource {
    private JSONObject json;

    public static ConfigItem create() {
        return new ConfigItem();
    }

    @Override
    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
