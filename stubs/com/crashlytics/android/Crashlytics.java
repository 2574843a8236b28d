// Stands in for the Crashlytics crash back-end (not served): keeps the last logged exception, sends nothing.
package com.crashlytics.android;

public class Crashlytics {
    public static volatile Throwable lastLogged;

    public static void logException(Throwable throwable) {
        lastLogged = throwable;
    }
}
