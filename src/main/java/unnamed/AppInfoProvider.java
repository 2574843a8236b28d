package unnamed;

import com.collect.Strings;

public interface AppInfoProvider {
    String KEY_SECONDARY = Strings.text("");
    String KEY_PRIMARY = Strings.text("");

    boolean isEnabled();

    int getVersion();

    ParamMap getParams();

    void setValue(String key, String value);

    String getName();

    int getCount();

    String getKey();
}
