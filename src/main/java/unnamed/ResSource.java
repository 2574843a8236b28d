package unnamed;

import android.content.res.Resources;

public interface ResSource {
    String getPackageName();
    Resources getResources();

    int getPluginVersion();
    String getVersionName();
    boolean isValid();
}
