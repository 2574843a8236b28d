/*
 * decode, text and MD each return their argument unchanged, null included. None of them alters,
 * hashes or checks the string.
 */
package com.collect;

/** The maker's hidden-string decoder: nothing is decoded here, each call hands back what it is given. */
public final class Strings {
    private Strings() {
    }

    public static String decode(String value) {
        return value;
    }

    public static String text(String value) {
        return value;
    }

    public static String MD(String value) {
        return value;
    }
}
