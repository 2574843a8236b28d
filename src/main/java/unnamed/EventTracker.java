/*
 * Static factory for EventBuilder. Each method returns a new builder for the name, so two calls
 * never share parameters, and nothing is recorded until send.
 */
package unnamed;

/** Starts an analytics event; the code calls the factory by several names. */
public class EventTracker {
    /**
     * The other factory names all return through this method, so a change here covers all of them.
     */
    public static EventBuilder event(String name) {
        return new EventBuilder(name);
    }

    public static EventBuilder newEvent(String name) {
        return event(name);
    }

    public static EventBuilder create(String name) {
        return event(name);
    }

    public static EventBuilder createEvent(String name) {
        return event(name);
    }

    public static EventBuilder getTracker(String name) {
        return event(name);
    }

    public static EventBuilder trackEvent(String name) {
        return event(name);
    }

    public static EventBuilder track(String name) {
        return event(name);
    }
}
