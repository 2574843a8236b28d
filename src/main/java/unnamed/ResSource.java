package unnamed;

import android.content.res.Resources;

public interface ResSource {
    String getPackageName();
    Resources getResources();

    int getPluginVersion();
    String getVersionName();
    boolean isValid();

    /** The resource's name in the store: its package. */
    default String getCode() {
        return getPackageName();
    }
}
