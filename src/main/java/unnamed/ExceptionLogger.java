/*
 * Both methods only write the throwable to logcat as a warning under the tag ExceptionLogger;
 * nothing is rethrown.
 */
package unnamed;

import android.util.Log;

/**
 * Logs an exception that the caller handles itself.
 */
public class ExceptionLogger {
    public static void log(Throwable t) {
        Log.w("ExceptionLogger", t);
    }

    public static void report(Throwable t) {
        log(t);
    }
}
