/*
 * Declares a shared int array holding the indices 0, 1 and 2.
 */
package com.caltazo.cameramodule.bean;

public interface IndexConstants {
    int[] INDICES = new int[]{0, 1, 2};
}
