/*
 * Wraps epoch milliseconds in a java.util.Date.
 */
package com.utils.sdk;

import java.util.Date;

public class DateHelper {
    public static Date toDate(long timeMillis) {
        return new Date(timeMillis);
    }
}
