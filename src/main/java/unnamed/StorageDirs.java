/*
 * Resolves one external cache directory when the class loads; TEMP_DIR and rootDir both alias it.
 */
package unnamed;

import com.common.MyApplication;
import com.meltador.appliances.FileUtils;

public class StorageDirs {
    public static final String faceMergePath = FileUtils.getExternalCachePath(MyApplication.getContext(), ".face_merge");
    public static final String TEMP_DIR = faceMergePath, rootDir = faceMergePath;
}
