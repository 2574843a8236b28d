/*
 * One eagerly made instance; newEvent returns a fresh EventBuilder for the name and keeps nothing
 * between calls.
 */
package com.collect;

import unnamed.EventBuilder;

/** Another entry to the analytics tracker's events. */
public class EventCollector {
    private static final EventCollector INSTANCE = new EventCollector();

    public static EventCollector getInstance() {
        return INSTANCE;
    }

    public EventBuilder newEvent(String name) {
        return new EventBuilder(name);
    }
}
