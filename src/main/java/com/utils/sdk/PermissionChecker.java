package com.utils.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.util.StringDecoder;

public class PermissionChecker {
    public static final String permissionNameA;
    public static final String permissionNameB;
    public static final String permissionNameC;
    public static final String permissionNameD;
    
    static {
        permissionNameA = StringDecoder.decode("");
        permissionNameB = StringDecoder.decode("");
        permissionNameC = StringDecoder.decode("");
        permissionNameD = StringDecoder.decode("");
    }
    
    public static boolean checkPermission(final Context context, final String permissionName) {
        try {
            final PackageManager pm = context.getPackageManager();
            final String packageName = context.getPackageName();
            if (pm != null && packageName != null) {
                final int result = pm.checkPermission(permissionName, packageName);
                if (result != 0) {
                    SdkLog.debug(StringDecoder.decode("") + permissionName + StringDecoder.decode(""));
                    return false;
                }
                return true;
            }
            else {
                SdkLog.debug(StringDecoder.decode(""));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
