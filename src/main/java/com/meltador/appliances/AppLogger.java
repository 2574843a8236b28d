package com.meltador.appliances;

import android.util.Log;

import com.utils.sdk.SdkLog;

public class AppLogger {
    /**
     * Debug SDK builds enable level 5, which passes every check below. Otherwise level 0 turns off
     * both debug and error output.
     */
    private static int logLevel = SdkLog.isDebugEnabled()
            ? 5
            : 0;

    public static int getLogLevel(){
        return logLevel;
    }

    /**
     * @param level log level
     */
    public static void setLogLevel(int level){
        logLevel = level;
    }

    /**
     * Prints a debug entry when the current log level allows it.
     *
     * @param tag log tag
     * @param msg Body of log.
     */
    public static void logDebug(String tag,String msg){
        if (getLogLevel() >= 1) {
            Log.d(tag, msg);
        }
    }

    /**
     * Prints an error entry when the current log level allows it.
     *
     * @param tag log tag
     * @param msg Body of log.
     */
    public static void logError(String tag,String msg){
        // Error output needs a higher level than debug output, so levels 1 to 3 print debug
        // entries but no errors.
        if (getLogLevel() >= 4) {
            Log.e(tag, msg);
        }
    }
}
