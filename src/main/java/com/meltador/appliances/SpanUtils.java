/*
 * Wraps one SpannableStringBuilder. Each style call spans from the last append's start to the
 * current end. build and create return the same live builder, so appending afterwards changes text
 * already handed out.
 */
package com.meltador.appliances;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/** Builds styled text: each append starts a part, the setters style the part appended last. */
public class SpanUtils {
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * The start index of the last appended part; it is 0 before any append.
     */
    private int start;

    public SpanUtils append(CharSequence part) {
        start = text.length();
        text.append(part);
        return this;
    }

    private SpanUtils span(Object span) {
        // The span is exclusive at both ends, so text appended later does not pick up the style.
        text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpanUtils setBackgroundColor(int color) {
        return span(new BackgroundColorSpan(color));
    }

    public SpanUtils setFontSize(int px) {
        return span(new AbsoluteSizeSpan(px));
    }

    public SpanUtils appendSize(int size, boolean dip) {
        // With dip true the size is read as dp and scaled when drawn; setFontSize passes plain
        // pixels instead.
        return span(new AbsoluteSizeSpan(size, dip));
    }

    public SpanUtils setUnderline() {
        return span(new UnderlineSpan());
    }

    public SpanUtils appendPlain() {
        return span(new StyleSpan(Typeface.NORMAL));
    }

    public SpanUtils appendSpan(ClickableSpan click) {
        return span(click);
    }

    public SpanUtils appendClickable(ClickableSpan click) {
        // The span reacts to taps only when the TextView has a movement method such as
        // LinkMovementMethod.
        return appendSpan(click);
    }

    public SpanUtils appendSpace(int px) {
        return setSpacing(px);
    }

    /** Appends an empty gap of the given width in pixels. */
    public SpanUtils setSpacing(final int px) {
        // append moves start to the new space, so the replacement covers exactly that one
        // character.
        append(" ");
        return span(new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence t, int s, int e, Paint.FontMetricsInt fm) {
                // This width replaces the space's own width. fm is left untouched, so the line
                // height stays the paint's.
                return px;
            }

            @Override
            public void draw(Canvas canvas, CharSequence t, int s, int e, float x, int top, int y, int bottom, Paint paint) {
            }
        });
    }

    public SpannableStringBuilder build() {
        // Returns the builder itself, not a copy.
        return text;
    }

    public SpannableStringBuilder create() {
        return text;
    }
}
