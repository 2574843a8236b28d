/*
 * A centred text view whose colour is blended between a dark selected grey and a light normal
 * grey. setOffsetPercent does the blend, and setTitleSelected sets the view's selected state and
 * snaps the blend to one end.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A title of a TitleLayout. Its colour follows the pager: offset 0 is the current page's colour,
 * 1 the normal colour, values between blend the two.
 */
public class TitleItemView extends AppCompatTextView {
    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int NORMAL_COLOR = 0xFF999999;

    public TitleItemView(Context context) {
        this(context, null);
    }

    public TitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // New titles start fully in the normal colour.
        setOffsetPercent(1f);
    }

    public void setOffsetPercent(float percent) {
        // Clamping keeps each channel between the two greys; at 0.5, red goes 34 + (153 - 34) *
        // 0.5 = 93.5, truncated to 93.
        float p = Math.max(0f, Math.min(1f, percent));
        setTextColor(Color.argb(255,
                (int) (Color.red(SELECTED_COLOR) + (Color.red(NORMAL_COLOR) - Color.red(SELECTED_COLOR)) * p),
                (int) (Color.green(SELECTED_COLOR) + (Color.green(NORMAL_COLOR) - Color.green(SELECTED_COLOR)) * p),
                (int) (Color.blue(SELECTED_COLOR) + (Color.blue(NORMAL_COLOR) - Color.blue(SELECTED_COLOR)) * p)));
    }

    public void setTitleSelected(boolean selected) {
        setSelected(selected);
        // Selected snaps to the dark end (0), unselected to the light end (1).
        setOffsetPercent(selected ? 0f : 1f);
    }
}
