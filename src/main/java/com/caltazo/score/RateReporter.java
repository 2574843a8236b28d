/*
 * Sends analytics events for the rating flow through one shared tracker and builds each event by
 * name.
 */
package com.caltazo.score;

import android.support.annotation.IntRange;

import com.collect.AnalyticsTracker;
import com.common.MyApplication;

import unnamed.EventBuilder;

public class RateReporter {
    /**
     * Creates the tracker with the application when no instance exists yet, so every event call
     * gets a usable tracker.
     */
    protected static EventBuilder event(String eventName) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker == null) {
            tracker = AnalyticsTracker.create(MyApplication.getInstance());
        }
        return tracker.event(eventName);
    }

    public static void reportContact() {
        event("gp_rate_contact").send();
    }

    public static void reportShow(String times) {
        event("gp_rate_show")
                .param("from", times)
                .send();
    }

    public static void reportGp() {
        event("gp_rate_gp").send();
    }

    /*
       用户的评价星级情况统计。参数：星级。
     */
    public static EventBuilder reportStar(@IntRange(from = 1, to = 5) int star) {
        return event("gp_rate_star").param("star", star);
    }

}
