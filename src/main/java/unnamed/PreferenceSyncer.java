package unnamed;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.collect.Strings;

public class PreferenceSyncer implements ItemFilter {

    private SharedPreferences prefs;
    private CollectContext holder;
    private String lastValue1;
    private String lastValue2;

    private String lastValue3;

    private String lastValue4;

    public PreferenceSyncer(CollectContext holder) {
        prefs = holder.getPreferences();
        this.holder = holder;
        this.lastValue1 = prefs.getString(Strings.decode(""), "");
        this.lastValue2 = prefs.getString(Strings.decode(""), "");
        this.lastValue3 = prefs.getString(Strings.decode(""), "");
        this.lastValue4 = prefs.getString(Strings.decode(""), "");
    }

    @Override
    public boolean matches(EventData event) {
        if (!event.has(Strings.decode(""))) return true;
        return saveIfChanged(event);
    }

    boolean saveIfChanged(EventData event) {
        String v1 = event.getParams().get(Strings.decode(""));
        ParamMap params = holder.getInfo().getParams();
        String v2 = params.get(Strings.decode(""));
        String v3 = params.get(Strings.decode(""));
        String v4 = params.get(Strings.decode(""));
        if (TextUtils.isEmpty(v1)) v1 = "";
        if (TextUtils.isEmpty(v2)) v2 = "";
        if (TextUtils.isEmpty(v3)) v3 = "";
        if (TextUtils.isEmpty(v4)) v4 = "";
        if (lastValue1.equals(v1) && lastValue2.equals(v2) && lastValue3.equals(v3) && lastValue4.equals(v4)) return false;

        lastValue1 = v1;
        lastValue2 = v2;
        lastValue3 = v3;
        lastValue4 = v4;
        SharedPreferences.Editor editor = prefs.edit().putString(Strings.decode(""), v1).putString(Strings.decode(""), v2).putString(Strings.decode(""), v3).putString(Strings.decode(""), v4);
        if (Build.VERSION.SDK_INT >= 9) editor.apply();
        else editor.commit();

        return true;
    }
}
