package com.caltazo.subs.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/** Builds styled text piece by piece: append starts a piece, the other calls style the latest piece. */
class SpanUtils {
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private int start;

    SpanUtils append(String piece) {
        start = text.length();
        text.append(piece);
        return this;
    }

    SpanUtils appendSize(int size, boolean dip) {
        return span(new AbsoluteSizeSpan(size, dip));
    }

    /** A blank of the given width in pixels. */
    SpanUtils appendSpace(final int width) {
        append(" ");
        return span(new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence t, int from, int to, Paint.FontMetricsInt fm) {
                return width;
            }

            @Override
            public void draw(Canvas canvas, CharSequence t, int from, int to, float x, int top, int y, int bottom, Paint paint) {
            }
        });
    }

    SpanUtils setUnderline() {
        return span(new UnderlineSpan());
    }

    SpanUtils appendPlain() {
        return span(new StyleSpan(Typeface.NORMAL));
    }

    SpanUtils appendClickable(ClickableSpan clickable) {
        return span(clickable);
    }

    CharSequence build() {
        return text;
    }

    private SpanUtils span(Object what) {
        text.setSpan(what, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
