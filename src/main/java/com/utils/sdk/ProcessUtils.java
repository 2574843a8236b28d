package com.utils.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.util.StringDecoder;

public class ProcessUtils {
    public static boolean isCurrentProcess(final Context context, final String processName) {
        return !TextUtils.isEmpty(processName) && processName.equals(getProcessName(context.getApplicationContext()));
    }
    
    public static boolean isMainProcess(final Context context) {
        return context.getPackageName().equals(getProcessName(context.getApplicationContext()));
    }
    
    public static String getProcessName(final Context applicationContext) {
        try {
            final int pid = android.os.Process.myPid();
            final ActivityManager am = (ActivityManager)applicationContext.getSystemService(StringDecoder.decode(""));
            if (null == am) {
                return null;
            }
            for (final ActivityManager.RunningAppProcessInfo running : am.getRunningAppProcesses()) {
                if (null != running && running.pid == pid) {
                    return running.processName;
                }
            }
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
