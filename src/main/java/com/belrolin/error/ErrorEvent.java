/*
 * Wraps one throwable the app reports itself, fixed at construction, for ErrorDispatcher to pass
 * on.
 */
package com.belrolin.error;

/** An error the app reports on its own (not an uncaught one). */
public class ErrorEvent {
    private final Throwable throwable;

    public ErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
