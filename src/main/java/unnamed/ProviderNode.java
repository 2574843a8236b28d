/*
 * Converts between a JSON object and a provider id plus a list of child config sources. setJson
 * looks up the provider registered under that id in ProviderRegistry, has it create one child per
 * object in the array and passes each child its sub-object. getJson writes the id and, when a
 * child list exists, each child's own JSON in list order.
 */
package unnamed;

import com.DataLoadProvider;
import com.example.absdk.SdkStringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderNode implements JsonConfigSource {
    private int providerId;// 构造child JsonConfigSource对应 Provider id
    private ArrayList<JsonConfigSource> children;// 继承 JsonConfigSource的 子类

    public ArrayList<JsonConfigSource> getChildren() {
        return children;
    }

    @Override
    public void setJson(JSONObject json) {
        if (json != null) {
            providerId = json.optInt(SdkStringDecoder.decode("EgcTFAQQPgsF"));
            JSONArray array = json.optJSONArray(SdkStringDecoder.decode("Ag0PBAgFFBAEEQ=="));
            if (array != null) {
                int size = array.length();
                if (size != 0) {
                    // The list is never cleared, so a second call to setJson appends the new
                    // children after the old ones.
                    if (children == null) {
                        // 数量不为0,创建
                        children = new ArrayList<>();
                    }
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObj = array.optJSONObject(i);
                        if (jsonObj == null) {
                            continue; // 若某个json对象为null,跳过运行下一个
                        }
                        // 通过id获取Provider
                        DataLoadProvider provider = ProviderRegistry.getInstance().getProvider(providerId);
                        //判断加载出的provider是否合法
                        if (provider == null) {
                            // Any children added before this throw stay in the list.
                            throw new NullPointerException(SdkStringDecoder.decode("iP7hisfjhP7JAxMQABsSTBkPDYbZz4jn7IXczIXa+4frwwgGjt77") + providerId + SdkStringDecoder.decode("hvjli+Tvht/Ph+fnhMzY"));
                        }
                        JsonConfigSource configSource = provider.createSource();
                        configSource.setJson(jsonObj);
                        children.add(configSource);// 添加到列表
                    }
                }
            }
        }
    }

    @Override
    public JSONObject getJson() {
        JSONObject providerJson = new JSONObject();
        try {
            providerJson.put(SdkStringDecoder.decode("EgcTFAQQPgsF"), providerId);
            // With no child list the array key is left out entirely rather than written empty, so
            // feeding this output back to setJson keeps children null.
            if (children != null) {
                JSONArray childArray = new JSONArray();
                for (int i = 0; i < children.size(); i++) {
                    JSONObject objson = children.get(i).getJson();
                    childArray.put(objson);
                }
                providerJson.put(SdkStringDecoder.decode("Ag0PBAgFFBAEEQ=="), childArray);
            }
        } catch (JSONException j) {
            j.printStackTrace();
        }
        return providerJson;
    }
}
