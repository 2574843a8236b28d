package unnamed;

import com.example.apppay.StringDecoder;

import org.json.JSONObject;

public class EventParam {

    private JSONObject source;

    public boolean enabled;
    public String label;
    public int type;
    public boolean shown;
    public String url;
    public boolean blocked;
    public int priority;
    public int count;

    public void parse(JSONObject params) {
        source = params;
        label = params.optString(StringDecoder.decode(""));
        enabled = params.optBoolean(StringDecoder.decode(""));
        type = params.optInt(StringDecoder.decode(""));
        shown = params.optBoolean(StringDecoder.decode(""));
        url = params.optString(StringDecoder.decode(""));
        blocked = params.optBoolean(StringDecoder.decode(""));
        priority = params.optInt(StringDecoder.decode(""));
        count = params.optInt(StringDecoder.decode(""));
    }

    public JSONObject getParams() {
        return source;
    }

    public boolean tryShow() {
        shown = true;
        return !blocked;
    }
}
