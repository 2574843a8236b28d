/*
 * Both methods return a new EventBuilder for the name and keep no state, so a page event differs
 * from another only by its name.
 */
package com.common;

import unnamed.EventBuilder;

/** Starts the events of EventReporter; they are recorded by the analytics tracker (EventBuilder.send). */
public class EventLogger {
    public static EventBuilder startEvent(String name) {
        return new EventBuilder(name);
    }

    /** An event about a page; it goes the same way as the others. */
    public static EventBuilder startPageEvent(String name) {
        return new EventBuilder(name);
    }
}
