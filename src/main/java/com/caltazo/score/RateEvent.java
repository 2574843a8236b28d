package com.caltazo.score;

/**
 * Event carrying the source of a completed rating, or null when built without arguments.
 */
public class RateEvent {
    private String source;

    public RateEvent() {
    }

    public RateEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
