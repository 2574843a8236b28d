/*
 * Looks up app resources by name: getIdentifier turns the name into an id, then the typed getter
 * reads the value. Each getter falls back to 0 or null when r is null or the lookup throws. An
 * unknown name yields id 0, the getter then throws NotFoundException, and the catch swallows it.
 * The three package methods return null for every input.
 */
package com.caltazo.alter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class ResourceUtils {
    public static ApplicationInfo getApplicationInfo(String packageName) {
        return null;
    }

    public static Resources getPackageResources(Context context, String packageName) throws Exception {
        return null;
    }

    public static AssetManager getPackageAssets(String packageName) throws Exception {
        return null;
    }

    public static int getIntResource(Resources r, String name, String packageName) {
        if (r != null) {
            try {
                // A fallback 0 looks the same as a stored integer 0, so callers cannot tell a
                // missing resource from a real zero.
                int resId = r.getIdentifier(name, "integer", packageName);
                return r.getInteger(resId);
            } catch (Throwable e) {
            }
        }
        return 0;
    }

    public static String getStringResource(Resources r, String name, String packageName) {
        if (r != null) {
            try {
                int resId = r.getIdentifier(name, "string", packageName);
                return r.getString(resId);
            } catch (Throwable e) {
            }
        }

        return null;
    }

    public static String[] getStringArrayResource(Resources r, String name, String packageName) {
        if (r != null) {
            try {
                int resId = r.getIdentifier(name, "array", packageName);
                return r.getStringArray(resId);
            } catch (Throwable e) {
            }
        }

        return null;
    }

    public static float getDimensionResource(Resources r, String name, String packageName) {
        if (r != null) {
            try {
                // getDimension returns the value scaled to pixels for the current display metrics,
                // with 0 as the fallback.
                int resId = r.getIdentifier(name, "dimen", packageName);
                return r.getDimension(resId);
            } catch (Throwable e) {
            }
        }
        return 0;
    }

    public static int getResourceId(Resources r, String name, String type, String packageName) {
        if (r != null) {
            try {
                // 0 is never a valid resource id, so this method returns 0 both for an unknown
                // name and for a null r.
                return r.getIdentifier(name, type, packageName);
            } catch (Throwable e) {
            }
        }
        return 0;
    }

}
