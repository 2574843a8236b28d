/*
 * text returns its argument unchanged, null included, keeping no state.
 */
package com.collect;

/** The maker's hidden-string decoder: nothing is decoded here, each call hands back what it is given. */
public final class StringHelper {
    private StringHelper() {
    }

    public static String text(String value) {
        return value;
    }
}
