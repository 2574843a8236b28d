/*
 * Asks ConnectivityManager for the active network. A missing service or no active network counts
 * as offline, and only a connected network counts as online, not one still connecting.
 * isNetworkAvailable runs the same check.
 */
package com.velsania.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device is online (NetworkUtil is another name for it). */
public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
