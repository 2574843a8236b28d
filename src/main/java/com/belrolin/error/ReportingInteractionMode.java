/*
 * Lists the three ways a crash can be surfaced: a notification, a toast, or nothing.
 */
package com.belrolin.error;

/** How the crash handler tells the user about a crash. */
public enum ReportingInteractionMode {
    NOTIFICATION, TOAST, SILENT
}
