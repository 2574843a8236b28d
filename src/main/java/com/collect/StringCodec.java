/*
 * decode returns its argument unchanged, null included, keeping no state.
 */
package com.collect;

/** The maker's hidden-string decoder: nothing is decoded here, each call hands back what it is given. */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(String value) {
        return value;
    }
}
