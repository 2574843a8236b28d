package com.utils.sdk;

import android.util.Log;

import com.util.StringDecoder;

public class SdkLog {
    private static boolean debugEnabled;
    public static String tagPrefix;
    
    static {
        SdkLog.debugEnabled = ConfigManager.getBoolean(StringDecoder.decode(""));
        SdkLog.tagPrefix = StringDecoder.decode("");
    }
    
    public static boolean isDebugEnabled() {
        return SdkLog.debugEnabled;
    }

    public static boolean isDebug() {
        return isDebugEnabled();
    }
    
    public static void info(final String tag, final String msg) {
        if (isDebugEnabled()) {
            Log.i(tag, msg);
        }
    }
    
    public static void info(final String... parts) {
        if (isDebugEnabled()) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 1; i < parts.length; ++i) {
                sb.append(parts[i]);
            }
            Log.i(parts[0], sb.toString());
        }
    }
    
    public static void warn(final String tag, final String msg) {
        if (isDebugEnabled()) {
            Log.w(tag, msg);
        }
    }
    
    public static void warn(final String tag, final String msg, final Throwable tr) {
        if (isDebugEnabled()) {
            Log.w(tag, msg, tr);
        }
    }
    
    public static void debug(final String tag) {
        if (isDebugEnabled()) {
            Log.d(tag, " ");
        }
    }
    
    public static void debug(final String tag, final String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }
    
    public static void debug(final String... parts) {
        if (isDebugEnabled()) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 1; i < parts.length; ++i) {
                sb.append(parts[i]);
            }
            Log.d(parts[0], sb.toString());
        }
    }
    
    public static void debugWithPrefix(final String tag, final String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, callerPrefix().append(SdkLog.tagPrefix).append(msg).toString());
        }
    }
    
    public static void debugWithPrefix(final String... parts) {
        if (isDebugEnabled()) {
            final StringBuilder sb = callerPrefix();
            sb.append(SdkLog.tagPrefix);
            for (int i = 1; i < parts.length; ++i) {
                sb.append(parts[i]);
            }
            Log.d(parts[0], sb.toString());
        }
    }
    
    public static void verbose(final String tag, final String msg) {
        if (isDebugEnabled()) {
            Log.v(tag, msg);
        }
    }
    
    public static void error(final String tag, final String msg) {
        if (isDebugEnabled()) {
            Log.e(tag, msg);
        }
    }
    
    public static void error(final String tag, final Throwable tr) {
        if (isDebugEnabled()) {
            Log.e(tag, " ", tr);
        }
    }
    
    public static void error(final String tag, final String msg, final Throwable tr) {
        if (isDebugEnabled()) {
            Log.e(tag, msg, tr);
        }
    }
    
    public static void error(final String... parts) {
        if (isDebugEnabled()) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 1; i < parts.length; ++i) {
                sb.append(parts[i]);
            }
            Log.e(parts[0], sb.toString());
        }
    }
    
    public static void errorWithPrefix(final String... parts) {
        if (isDebugEnabled()) {
            final StringBuilder sb = callerPrefix();
            sb.append(SdkLog.tagPrefix);
            for (int i = 1; i < parts.length; ++i) {
                sb.append(parts[i]);
            }
            Log.e(parts[0], sb.toString());
        }
    }
    
    // Builds "[threadId]<Class.method>" for the calling frame
    public static StringBuilder callerPrefix() {
        final String threadName = String.valueOf(Thread.currentThread().getId());
        final StringBuilder sbFormattedCaller = new StringBuilder();
        final StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        String callerClazzName = StringDecoder.decode("");
        for (int i = 3; i < stackTrace.length; ++i) {
            if (!stackTrace[i].getClass().equals(SdkLog.class)) {
                String name = stackTrace[i].getClassName();
                name = name.substring(name.lastIndexOf(46) + 1);
                callerClazzName = name.substring(name.lastIndexOf(36) + 1) + StringDecoder.decode("")
                        + stackTrace[i].getMethodName();
                break;
            }
        }
        return sbFormattedCaller.append('[').append(threadName).append(']').append('<').append(callerClazzName).append('>');
    }
}
