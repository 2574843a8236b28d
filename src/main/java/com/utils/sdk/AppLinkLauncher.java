package com.utils.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.util.StringDecoder;

import java.util.List;

public class AppLinkLauncher {
    public static final String targetPackage = StringDecoder.decode("");
    public static final String intentPrefix = StringDecoder.decode("");
    public static final String marketUrlPrefix = StringDecoder.decode("");
    public static final String browserUrlPrefix = StringDecoder.decode("");
    
    public static boolean openAppOrFallback(Context context, String url, boolean useFallback) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (isTargetAppInstalled(context)) {
                try {
                    if (!url.startsWith(intentPrefix)) {
                        int start;
                        String cleanUrl = url;
                        
                        if (url.startsWith(marketUrlPrefix)) {
                            start = url.indexOf(StringDecoder.decode("")) + StringDecoder.decode("").length();
                            cleanUrl = url.substring(start);
                        } else if (url.startsWith(browserUrlPrefix)) {
                            start = url.indexOf(StringDecoder.decode("")) + StringDecoder.decode("").length();
                            cleanUrl = url.substring(start);
                        } else if (url.startsWith(StringDecoder.decode("")) || 
                                   url.startsWith(StringDecoder.decode(""))) {
                            return openViaViewIntent(context, url);
                        }
                        
                        url = intentPrefix + cleanUrl;
                    }

                    launchIntent(context, url);
                    return true;
                } catch (Exception e) {
                    openViaViewIntent(context, url);
                }
                
                return false;
            } else if (useFallback) {
                return openViaViewIntent(context, url);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public static void launchIntent(Context context, String url) {
        Intent intent = buildIntent(context, url);
        context.startActivity(intent);
    }
    
    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
        intent.setPackage(targetPackage);
        
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        
        return intent;
    }
    
    public static boolean isTargetAppInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, targetPackage);
    }
    
    private static boolean openViaViewIntent(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (!url.startsWith(marketUrlPrefix) && !url.startsWith(browserUrlPrefix)) {
                if (url.startsWith(intentPrefix)
                        || !url.startsWith(StringDecoder.decode(""))
                        && !url.startsWith(StringDecoder.decode(""))) {
                    
                    if (url.startsWith(intentPrefix)) {
                        url = url.replace(intentPrefix, StringDecoder.decode(""));
                    }

                    url = browserUrlPrefix + url;
                }
            }
            
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(StringDecoder.decode(""), uri);
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
                
                if (activities != null && activities.size() > 0) {
                    String packageName = null;
                    String activityName = null;
                    ActivityInfo activityInfo = activities.get(0) != null ? activities.get(0).activityInfo : null;
                    
                    if (activityInfo != null) {
                        packageName = activityInfo.packageName;
                    }
                    
                    if (activityInfo != null) {
                        activityName = activityInfo.name;
                    }
                    
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
                        intent.setClassName(packageName, activityName);
                    }
                }
                
                if (context instanceof Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
                
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
