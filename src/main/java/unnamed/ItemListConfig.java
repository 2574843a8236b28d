package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.example.absdk.StringDecoder;

public class ItemListConfig implements JsonConfigSource {
    public ArrayList<ConfigItem> items;
    private JSONObject json;

    public ItemListConfig() {
        this.items = new ArrayList<>();
    }

    public static ItemListConfig create() {
        return new ItemListConfig();
    }

    @Override
    public void setJson(JSONObject json) {
        if (json != null) {
            this.json = json;
            JSONArray jsonArray = json.optJSONArray(StringDecoder.decode(""));
            if (jsonArray != null) {
                int count = jsonArray.length();
                if (count > 0) {
                    for(int i = 0; i < count; ++i) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null) {
                            ConfigItem item = ConfigItem.create();
                            item.setJson(obj);
                            this.items.add(item);
                        }
                    }
                }
            }
        }

    }

    @Override
    public JSONObject getJson() {
        return null;
    }

    @Override
    public String toString() {
        if (this.items != null && !this.items.isEmpty()) {
            StringBuffer buffer = new StringBuffer();

            for (ConfigItem item : this.items) {
                buffer.append(item.toString());
            }

            return buffer.toString();
        } else {
            return StringDecoder.decode("");
        }
    }
}
