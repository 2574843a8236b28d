/*
 * Static helpers: a permission check that passes if either the calling process or this app holds
 * the permission, and the network type name from NetworkUtils.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.utils.sdk.NetworkUtils;

public class DeviceInfoUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getNetworkType2(Context context) {
        return NetworkUtils.getNetworkTypeName(context);
    }
}
