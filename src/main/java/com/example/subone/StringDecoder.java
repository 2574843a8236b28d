/*
 * decode returns its argument unchanged, null included, with no state kept.
 */
package com.example.subone;

/** The maker's hidden-string decoder: nothing is decoded here, each call hands back what it is given. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
