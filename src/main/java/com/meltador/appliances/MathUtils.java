/*
 * With min above max, clamp returns min. lerp does not clamp amount, e.g. lerp(0, 10, 1.5) gives
 * 15.
 */
package com.meltador.appliances;

public class MathUtils {
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
