/*
 * Passes an app-reported error's throwable to the crash handler; a null event reports null.
 */
package com.belrolin.error;

/** Hands reported errors to the crash handler's report path. */
public class ErrorDispatcher {
    public static void dispatch(ErrorEvent event) {
        CrashHandler.getInstance().reportException(event == null ? null : event.getThrowable());
    }
}
