package unnamed;

import static com.example.apppay.TextDecoder.decode;

import com.collect.EventCollector;

import java.util.List;

/**
 * Static helpers that build and send events.
 */
public class EventReporter {

    public static EventBuilder createEvent(String eventParameters) {
        return EventCollector.getInstance().newEvent(eventParameters);
    }

    public static void sendSimpleEvent(String eventValue) {
        EventBuilder.send(createEvent(
                decode("")
        ).put(decode(""), eventValue));
    }

    public static void sendDetailedEvent(String eventValue, String param1, String param2) {
        EventBuilder.send(createEvent(
                decode("")
        ).put(decode(""), eventValue)
                .put(decode(""), param1)
                .put(decode(""), param2));
    }

    public static void sendNamedEvent(String eventValue) {
        EventBuilder.send(createEvent(
                decode("")
        ).put(decode(""), eventValue));
    }

    public static void sendCategoryEvent(String eventValue) {
        EventBuilder.send(createEvent(decode(""))
                .put(decode(""), eventValue));
    }

    public static void sendActionEvent(String eventValue) {
        EventBuilder.send(createEvent(decode(""))
                .put(decode(""), eventValue));
    }

    public static void sendListEvents(List<EventParam> eventList) {
        if (eventList != null && eventList.size() > 0) {
            for (EventParam eventParam : eventList) {
                EventBuilder.send(createEvent(decode("")).putAll(eventParam.getParams()));
            }
        }
    }

    public static void sendPairEvent(String key, String value) {
        EventBuilder.send(createEvent(decode(""))
                .put(decode(""), key)
                .put(decode(""), value));
    }

    public static void sendExtendedEvent(String eventValue, String param1, String param2) {
        EventBuilder.send(createEvent(
                decode("")
        ).put(decode(""), eventValue)
                .put(decode(""), param1)
                .put(decode(""), param2));
    }

}
