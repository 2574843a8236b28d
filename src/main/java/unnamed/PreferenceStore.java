package unnamed;

import android.os.Bundle;

public interface PreferenceStore {
    String getValue(Class<? extends ApiRequest> request, String key);

    void putValue(Class<? extends ApiRequest> request, String key, String value);

    void clear();

    Bundle getAll();
}
