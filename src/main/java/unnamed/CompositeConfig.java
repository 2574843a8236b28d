package unnamed;

import android.text.TextUtils;

import com.collect.Strings;

public class CompositeConfig implements ConfigReader {
    SdkConfig prefSource;
    AppMetaDataSource metaSource;
    String cachedChannel;
    AppComponent context;

    public CompositeConfig(AppComponent context) {
        this.context = context;
    }

    public SdkConfig getPrefSource() {
        if (prefSource == null) {
            prefSource = new SdkConfig(context);
        }
        return prefSource;
    }

    public AppMetaDataSource getMetaSource() {
        if (metaSource == null) {
            metaSource = new AppMetaDataSource(context.getContext());
        }
        return metaSource;
    }

    @Override
    public int getInt(String key, int def) {
        int preference = getPrefSource().getInt(key, def);
        if (preference != def) {
            return preference;
        }
        return getMetaSource().getInt(key, def);
    }

    @Override
    public String getKey() {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        cachedChannel = getPrefSource().getKey();
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        cachedChannel = getMetaSource().getKey();
        if (TextUtils.isEmpty(cachedChannel)) {
            cachedChannel = Strings.text("");
        }
        return cachedChannel;
    }

    @Override
    public boolean isEnabled() {
        return getMetaSource().isEnabled() && getPrefSource().isEnabled();
    }

    @Override
    public String getValue() {
        String value = getPrefSource().getValue();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return getMetaSource().getValue();
    }
}
