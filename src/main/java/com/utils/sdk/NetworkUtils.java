package com.utils.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.util.StringDecoder;

/**
 * 网络相关的工具类
 */
public class NetworkUtils {
    public static final String NETWORK_UNKNOWN = StringDecoder.decode("");
    public static final String NETWORK_WIFI = StringDecoder.decode("");
    public static final String NETWORK_2G = StringDecoder.decode("");
    public static final String NETWORK_3G = StringDecoder.decode("");
    public static final String NETWORK_4G = StringDecoder.decode("");
    public static final String NETWORK_OTHER = StringDecoder.decode("");

    public static boolean isConnected(Context context) {
        boolean ret = false;
        if (null != context) {
            if (PermissionChecker.checkPermission(context, StringDecoder.decode(""))) {
                try {
					ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
                    if (null != manager) {
                        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
						if ((null != networkinfo) && (networkinfo.isConnected())) {
                            ret = true;
                        }
                    }
                } catch (NoSuchFieldError e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static boolean isAvailable(Context context) {
        boolean available = false;
        if (null != context) {
            if (PermissionChecker.checkPermission(context, StringDecoder.decode(""))) {
                if (null != context) {
                    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
                    if (null != connectivity) {
                        NetworkInfo info = connectivity.getActiveNetworkInfo();
                        if ((null != info) && (info.isAvailable())) {
                            available = true;
                        }
                    }
                }
            }
        }

        return available;
    }

    public static boolean isWifi(Context context) {
        if (null != context) {
            if (PermissionChecker.checkPermission(context, StringDecoder.decode(""))) {
				ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
                NetworkInfo info = null;
                if (connectivity != null) {
                    info = connectivity.getActiveNetworkInfo();
                }
                return ((info != null) && (info.isConnected()) && (info.getType() == ConnectivityManager.TYPE_WIFI));
            }
        }
        return false;
    }

    public static int getNetworkClass(Context context) {
        int result = 0;
        if (null != context) {
            if (PermissionChecker.checkPermission(context, StringDecoder.decode(""))) {
				ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
                NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
                if (info != null) {
                    switch (info.getType()) {

                        case ConnectivityManager.TYPE_MOBILE:
                            switch (info.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    result = 2;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    result = 3;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    result = 4;
                                    break;
                            }
                            break;
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                        case ConnectivityManager.TYPE_BLUETOOTH:
                        case ConnectivityManager.TYPE_DUMMY:
                        case ConnectivityManager.TYPE_ETHERNET:
                            result = 5;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            result = 1;
                            break;
                    }
                }
            }
        }
        return result;
    }

    public static String getNetworkTypeName(Context context) {
        String result = NETWORK_UNKNOWN;
        int networkClass = getNetworkClass(context);
        if (networkClass == 0) {
            result = NETWORK_UNKNOWN;
        } else if (networkClass == 1) {
            result = NETWORK_WIFI;
        } else if (networkClass == 2) {
            result = NETWORK_2G;
        } else if (networkClass == 3) {
            result = NETWORK_3G;
        } else if (networkClass == 4) {
            result = NETWORK_4G;
        } else if (networkClass == 5) {
            result = NETWORK_OTHER;
        }

        return result;
    }

}
