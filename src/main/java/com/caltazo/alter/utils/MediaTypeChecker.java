/*
 * Classifies integer mode codes: 1 counts as first, 0 through 3 count as basic, and any other
 * value, negatives included, is neither.
 */
package com.caltazo.alter.utils;

public class MediaTypeChecker {

    public static boolean isFirstMode(int mode) {
        return mode == 1;
    }

    public static boolean isBasicMode(int mode) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }
}
