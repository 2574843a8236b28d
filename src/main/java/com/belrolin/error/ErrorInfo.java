/*
 * Lets callers decide, one throwable at a time, whether the crash handler skips it.
 */
package com.belrolin.error;

/** A filter over uncaught exceptions: accept returns true for one the crash handler should ignore. */
public interface ErrorInfo {
    boolean accept(Throwable throwable);
}
