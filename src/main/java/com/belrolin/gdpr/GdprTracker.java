package com.belrolin.gdpr;

import com.collect.AnalyticsTracker;
import com.example.subone.StringDecoder;
import unnamed.EventBuilder;

public class GdprTracker {
    public static void trackEvent(String event) {
        getTracker(event).send();
    }


    private static EventBuilder getTracker(String event) {
        return AnalyticsTracker.getInstance().createEvent(event);
    }

    public static void trackConsent(boolean value) {
        getTracker(StringDecoder.decode("")).put(StringDecoder.decode(""), StringDecoder.decode(value ? "" : "")).send();
    }

    public static void trackPage(String pagename) {
        getTracker(StringDecoder.decode("")).put(StringDecoder.decode(""), pagename).send();
    }
}
