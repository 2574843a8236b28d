package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.collect.AnalyticsTracker;
import com.collect.Strings;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoProvider extends EventListener {

    AppComponent host;

    public DeviceInfoProvider(AppComponent host) {
        this.host = host;
    }

    private void addDeviceInfo(QueuedEvent data, ParamMap parameters) {
        JSONObject info = data.getJson();
        if (info == null) info = new JSONObject();
        final JSONObject target = info;
        parameters.forEach(new ParamMap.Visitor() {
            @Override
            public void visit(String key, String value) {
                try {
                    if (!target.has(key)) {
                        target.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void visit(String key, Date value) {
                try {
                    if (!target.has(key)) {
                        target.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void visit(String key, Number value) {
                try {
                    if (!target.has(key)) {
                        target.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void visit(String key, Boolean value) {
                try {
                    if (!target.has(key)) {
                        target.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            if (info.getInt(Strings.decode("")) == 112
                && !info.has(Strings.decode(""))) {
                info.put(Strings.decode(""), AnalyticsTracker.getInstance().getComponent().getAppInfo().getExtraInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putValue(JSONObject target, ParamMap parameters, String key) {
        if (!target.has(key)) {
            try {
                if (parameters.hasBoolean(key)) {
                    target.put(key, parameters.getBoolean(key));
                } else if (parameters.hasNumber(key)) {
                    target.put(key, parameters.getNumber(key));
                } else if (parameters.hasString(key)) {
                    target.put(key, parameters.getString(key));
                } else if (parameters.hasBytes(key)) {
                    target.put(key, Base64Helper.encode(parameters.getBytes(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void fillExtraInfo(QueuedEvent data, ParamMap parameters) {
        JSONObject extra = null;
        try {
            extra = data.getJson().getJSONObject(Strings.decode(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (extra == null) extra = new JSONObject();

        putValue(extra, parameters, Strings.decode(""));

        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));
        try {
            Object value = parameters.get(Strings.decode(""));
            if (value instanceof String) extra.put(Strings.decode(""), (String)value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Object value = parameters.get(Strings.decode(""));
            if (value instanceof String) extra.put(Strings.decode(""), (String)value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int isRoot = parameters.getInt(Strings.decode(""), 0);
            extra.put(Strings.decode(""), isRoot == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Object value = parameters.get(Strings.decode(""));
            if (value instanceof String || value instanceof Number) extra.put(Strings.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Object value = parameters.get(Strings.decode(""));
            if (value instanceof String || value instanceof Number) extra.put(Strings.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Object value = parameters.get(Strings.decode(""));
            if (value instanceof String || value instanceof Number) extra.put(Strings.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        try {
            extra.put(Strings.decode(""), dm.widthPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            extra.put(Strings.decode(""), dm.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));
        putValue(extra, parameters, Strings.decode(""));

        try {
            data.getJson().put(Strings.decode(""), extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(EventData data) {
        AppInfoProvider info = host.getAppInfo();
        data.begin();
        data.put(Strings.decode(""), info.isEnabled() ? 1 : 0);
        data.put(Strings.decode(""), info.getKey());
        data.put(Strings.decode(""), info.getCount());
        data.put(Strings.decode(""), Strings.decode("") + Strings.decode("") + Strings.decode(""));
        data.put(Strings.decode(""), DeviceInfoUtils.getNetworkType2(host.getContext()));
        data.put(Strings.decode(""), info.getVersion());
        int sid = host.getUpdateChecker().getSessionId();
        if (sid != -1) {
            data.put(Strings.decode(""), sid);
        }
        data.commit();
    }

    @Override
    public void onData(QueuedEvent data, JSONObject event) {
        ParamMap map = host.getAppInfo().getParams();
        if (map == null) return;
        if (data.getJson().has(Strings.decode("")) || data.getJson().has(Strings.decode("")))
            fillExtraInfo(data, map);
        else addDeviceInfo(data, map);
    }

    @Override
    public boolean onRequest(int failures, String reason) {
        return true;
    }

    @Override
    public void onFailure(EventData data) {
        data.put(Strings.decode(""), new Date());
    }

}
