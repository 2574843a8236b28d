/*
 * Adds nothing to OvalImageView except the two-argument constructor that layout inflation calls
 * with the XML attributes.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.util.AttributeSet;

/** A parent's photo drawn as a circle (the face screens' round pictures). */
public class CircleImageView extends OvalImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
