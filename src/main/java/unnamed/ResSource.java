package unnamed;

import android.content.res.Resources;

public interface ResSource {
    String getPackageName();
    Resources getResources();

    int getVersionCode();
    String getVersionName();
    boolean isDebugMode();
}
