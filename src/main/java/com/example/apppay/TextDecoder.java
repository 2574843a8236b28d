/*
 * decode hands back exactly the string it receives, null included.
 */
package com.example.apppay;

/** The maker's hidden-string decoder: nothing is decoded here, each call hands back what it is given. */
public final class TextDecoder {
    private TextDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
