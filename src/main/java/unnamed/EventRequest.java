package unnamed;

import com.example.ressdk.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRequest extends ApiRequest<TreeNode> {
    private int count;

    /** The catalogue address; null keeps the built-in one (tests and the start command point it at CatalogueServer). */
    public static String storeUrl;

    public EventRequest() {
        setEventKey(storeUrl != null ? storeUrl : StringDecoder.decode("GhEHAhZJXUoeEQ0AAEsFGxEWEV1dEQoeXRcWAQoGAAYWAUocAgABExEaHQtcFQAHLQoDATofGxYH"));
        setEventValue(storeUrl != null ? storeUrl : StringDecoder.decode("GhEHAl9cXVBBXFxdSlxdQ1FLXRcWAQoGAAYWAUocAgABExEaHQtcFQAHLQoDATofGxYH"));
    }

    public EventRequest setEventKey(String baseUrl){
        this.baseUrl = baseUrl;
        return this;
    }

    public EventRequest setEventValue(String fallbackUrl){
        this.fallbackUrl = fallbackUrl;
        return this;
    }

    @Override
    public EventRequest withFirstParam(String param) {
        super.withFirstParam(param);
        return this;
    }

    @Override
    public EventRequest withSecondParam(String val) {
        super.withSecondParam(val);
        return this;
    }

    @Override
    public EventRequest withThirdParam(String val) {
        super.withThirdParam(val);
        return this;
    }

    public EventRequest readCache(long timeout) {
        connectTimeoutMs = (timeout <= 0) ? 0 : timeout;
        return this;
    }

    public EventRequest setEndTime(long timeout) {
        writeTimeoutMs = (timeout <= 0) ? 0 : timeout;
        return this;
    }

    public EventRequest setDuration(long timeout) {
        readTimeoutMs = (timeout <= 0) ? 0 : timeout;
        return this;
    }

    @Override
    public EventRequest setResultListener(ApiRequest.ResultListener<TreeNode> listener) {
        super.setResultListener(listener);
        return this;
    }

    public EventRequest setCount(int count) {
        this.count = count;
        return this;
    }


    @Override
    public void fillRequest(JSONObject body) throws JSONException {
        body.put(StringDecoder.decode("HRUALQwX"), count);
    }

    @Override
    public TreeNode parseResponse(JSONObject response) {
        return TreeNodeParser.parse(response);
    }

    @Override
    public boolean isNetworkAvailable() {
        return count != 0;
    }

    @Override
    public String getCacheSubdir() {
        return StringDecoder.decode("HRUA");
    }

    @Override
    public String getCacheKey() {
        return StringDecoder.decode("HRUALQ==") + count;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("PRUAPgoSFgAB");
    }
}
