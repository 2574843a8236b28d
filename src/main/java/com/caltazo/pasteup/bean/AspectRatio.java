/*
 * Models an aspect ratio as a width-to-height float, a display label and a drawable resource id,
 * and provides six shared presets. The next() method cycles through these presets in array order
 * and wraps back to 1:1. Because equals compares all three fields, a separately built object with
 * identical values still matches its preset in that cycle.
 */
package com.caltazo.pasteup.bean;

import android.text.TextUtils;

import faceart.photo.editor.pro.face.camera.R;

public class AspectRatio {
    /**
     * Width divided by height. For example, 16:9 is stored as 16f/9f, about 1.778, and 9:16 as
     * 0.5625.
     */
    public float ratio;
    public String label;
    public int iconRes;

    public AspectRatio(float ratio, String label, int iconRes) {
        this.ratio = ratio;
        this.label = label;
        this.iconRes = iconRes;
    }

    /**
     * Returns the preset that follows the given one in ALL. A null argument, a value that matches
     * no preset, and the last preset (9:16) all give RATIO_1_1. Worked through: 4:5 is found at
     * index 3 and returns ALL[4], which is 16:9. 9:16 is at index 5, so the next index is 6, which
     * is out of range, giving 1:1. An unmatched value stays at -1, becomes 0 and returns ALL[0],
     * which is also 1:1.
     */
    public static AspectRatio next(AspectRatio ratio) {
        if (ratio == null) {
            return AspectRatio.Presets.RATIO_1_1;
        }

        int index = -1;
        for (int i = 0; i < AspectRatio.Presets.ALL.length; i++) {
            // The loop does not stop at a match, so the last matching index wins. The presets all
            // differ, so at most one can match.
            if (AspectRatio.Presets.ALL[i].equals(ratio)) {
                index = i;
            }
        }

        index++;
        if (index >= 0 && index <= AspectRatio.Presets.ALL.length - 1) {
            return AspectRatio.Presets.ALL[index];
        }

        return AspectRatio.Presets.RATIO_1_1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AspectRatio)) {
            return false;
        }

        AspectRatio other = (AspectRatio) o;
        // Compares ratio with ==, so two ratios computed in different ways must agree exactly to
        // compare equal.
        return other.iconRes == iconRes && other.ratio == ratio && TextUtils.equals(other.label, label);
    }

    /**
     * The order of ALL fixes the order in which next() steps through the presets, so reordering
     * the array changes that cycle.
     */
    public static class Presets {
        /**
         * 1:1 aspect ratio.
         */
        public static final AspectRatio RATIO_1_1 = new AspectRatio(1, "1:1", R.drawable.icon_cutting_1to1);

        /**
         * 4:3 aspect ratio
         */
        public static final AspectRatio RATIO_4_3 = new AspectRatio(4f / 3f, "4:3", R.drawable.icon_cutting_4to3);

        /**
         * 3:4 aspect ratio
         */
        public static final AspectRatio RATIO_3_4 = new AspectRatio(3f / 4f, "3:4", R.drawable.icon_cutting_3to4);
        /**
         * 4:5 aspect ratio
         */
        public static final AspectRatio RATIO_4_5 = new AspectRatio(4f / 5f, "4:5", R.drawable.icon_cutting_4to5);
        /**
         * 16:9 aspect ratio
         */
        public static final AspectRatio RATIO_16_9 = new AspectRatio(16f / 9f, "16:9", R.drawable.icon_cutting_16to9);
        /**
         * 9:16 aspect ratio
         */
        public static final AspectRatio RATIO_9_16 = new AspectRatio(9f / 16f, "9:16", R.drawable.icon_cutting_9to16);

        /**
         * A convenience variable that contains all available standard ratios defined by {@link AspectRatio}.
         */
        public static final AspectRatio[] ALL = new AspectRatio[]{RATIO_1_1,
                RATIO_4_3,
                RATIO_3_4,
                RATIO_4_5,
                RATIO_16_9,
                RATIO_9_16};
    }
}
