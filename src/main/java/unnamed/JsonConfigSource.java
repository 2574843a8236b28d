package unnamed;

import org.json.JSONObject;

public interface JsonConfigSource {
    void setJson(JSONObject json);

    JSONObject getJson();
}
