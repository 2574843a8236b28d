/*
 * Collects a name and its parameters through chained calls; every add method ends in put. Each
 * send-like method hands the name and the map to AnalyticsTracker.send, except pauseTask and
 * cancelTask, which do nothing.
 */
package unnamed;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** One analytics event: a name and its parameters; send() records it (com.collect.AnalyticsTracker). The code names each step several ways. */
public class EventBuilder {
    private final String name;
    /**
     * Insertion order is kept. Putting an existing key replaces its value but keeps its first
     * position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public EventBuilder(String name) {
        this.name = name;
    }

    public EventBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public EventBuilder set(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder param(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder putParam(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder addParam(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder putAll(JSONObject values) {
        if (values != null) {
            // Copies every top-level key; opt returns the stored value, so nested objects go in
            // unchanged.
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, values.opt(key));
            }
        }
        return this;
    }

    public static void send(EventBuilder event) {
        event.send();
    }

    /** Records the event in the analytics tracker's queue (nothing is uploaded: the address is hidden). */
    public void send() {
        // Can be called again, and each call records the current parameters once more.
        com.collect.AnalyticsTracker.send(name, params);
    }

    // The analytics engine's names (EventHandler): flush sends now; a resumed task is sent, a paused or
    // cancelled one is not.
    public void flush() {
        send();
    }

    public static void resumeTask(EventBuilder event) {
        event.send();
    }

    /**
     * No-op, so a paused or cancelled event is never recorded.
     */
    public static void pauseTask(EventBuilder event) {
    }

    public static void cancelTask(EventBuilder event) {
    }

    public void report() {
        send();
    }

    public void commit() {
        send();
    }

    public void track() {
        send();
    }

    /**
     * Despite its name, this returns nothing and just sends the event.
     */
    public void isNetworkAvailable() {
        send();
    }

    /** Sends the event kept until the rating dialog closes. */
    public void notifyDismissed() {
        send();
    }
}
