package com.utils.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.util.StringDecoder;

public class PackageUtils {

    private static String cachedVersionName = "";
    private static long cachedTimestamp = 0;
    public static final String[] resourceTypeNames = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            boolean result = false;

            try {
                context.getPackageManager().getPackageInfo(packageName, 1024);
                result = true;
            } catch (Exception e) {
                // Ignore
            }

            return result;
        } else {
            return false;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        if (context != null && packageName != null) {
            int versionCode = -1;

            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 1024);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception ex) {
            }

            return versionCode;
        } else {
            return -1;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        if (context != null && packageName != null) {
            String versionName = "";

            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 1024);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception ex) {
            }

            return versionName;
        } else {
            return "";
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        if (packageName == null) return null;

        String appName = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

            if (applicationInfo != null) {
                appName = packageManager.getApplicationLabel(applicationInfo).toString();
            }
        } catch (Exception ex) {
            // Ignore
        }

        return appName;
    }

    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // Ignore
        }

        return packageInfo;
    }

    public static boolean isSelfUpdated(Context context) {
        return isUpdated(context, null);
    }

    public static boolean isUpdated(Context context, PackageInfo packageInfo) {
        if (packageInfo == null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (packageInfo == null) {
            return true;
        } else if (packageInfo.lastUpdateTime <= packageInfo.firstInstallTime) {
            return false;
        } else {
            return true;
        }
    }

    public static int getResourceId(Context context, String resourceName, int typeIndex) {
        Resources resources = context.getResources();
        return resources != null ? resources.getIdentifier(resourceName, resourceTypeNames[typeIndex], context.getPackageName()) : 0;
    }

}
