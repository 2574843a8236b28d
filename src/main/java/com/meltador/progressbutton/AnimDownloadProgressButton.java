/*
 * Draws a pill-shaped view with centred text, where the fill and the text colour show download
 * progress. Each setter stores its value and invalidates. setCurrentText also requests a layout,
 * because onMeasure sizes the view from the text. onDraw paints the second colour as a base. In
 * state 1 it then clips to the progress fraction and repaints that left part in the first colour,
 * with the text in the cover colour, so one clip value keeps the fill edge and the text edge
 * together.
 */
package com.meltador.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded button showing one text. State 0 (not downloaded) and 2 (ready) are filled with the
 * second colour; in state 1 (downloading) the first colour fills it from the left up to the
 * progress (0-100) and the covered part of the text takes the cover colour. The border is drawn
 * in the first colour.
 */
public class AnimDownloadProgressButton extends View {
    /**
     * Shared by the fill and the border, so onDraw sets its style, and the stroke width where
     * needed, before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * One density pixel, e.g. 2 px at density 2. It is the stroke width, and the shape is inset by
     * half of it so the whole stroke stays inside the view.
     */
    private final float borderWidth;
    private int backgroundColor = 0xFF3F51B5;
    private int backgroundSecondColor = 0xFFFFFFFF;
    private int textColor = 0xFF3F51B5;
    private int textCoverColor = 0xFFFFFFFF;
    private int state;
    private float progress;
    private CharSequence currentText = "";

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns the live paint, so changes show at the next draw. A new text size reaches the
     * measured size only at the next layout pass.
     */
    public Paint getTextPaint() {
        return textPaint;
    }

    public void setProgressBtnBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressBtnBackgroundSecondColor(int color) {
        backgroundSecondColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTextCoverColor(int color) {
        textCoverColor = color;
        invalidate();
    }

    /**
     * Any value is stored. Only 1 draws the progress cover; every other value draws the plain
     * base.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setCurrentText(CharSequence text) {
        currentText = text == null ? "" : text;
        // The measured width follows the text.
        requestLayout();
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 2.2 text sizes: 14 sp at scaledDensity 2 is 28 px, giving (int) 61.6 = 61.
        // Width adds twice that height to the text width. resolveSize then lets an exact or
        // at-most spec from the parent override both.
        int height = (int) (textPaint.getTextSize() * 2.2f);
        int width = (int) (textPaint.measureText(currentText.toString()) + height * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect is inset by half the border width on every side, because a stroke is centred on
        // the shape's edge.
        rect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
        float radius = rect.height() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundSecondColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Progress maps onto the inset rect. With width 200 and border 2 the rect spans 1..199, so
        // progress 50 gives 1 + 198 * 50 / 100 = 100.
        float coverRight = rect.left + rect.width() * progress / 100;
        if (state == 1) {
            canvas.save();
            // The full rounded shape is drawn under a clip rather than as a shorter shape, so the
            // left end stays round and the leading edge is straight.
            canvas.clipRect(0, 0, coverRight, getHeight());
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        // The border is drawn after the fill, so the cover never paints over it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        String text = currentText.toString();
        // Centres the text vertically. Ascent is negative, so ascent -20 and descent 6 give a
        // baseline of height / 2 + 7.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(textColor);
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
        // The text is drawn a second time under the same clip, so its colour switches exactly at
        // coverRight, matching the fill.
        if (state == 1) {
            canvas.save();
            canvas.clipRect(0, 0, coverRight, getHeight());
            textPaint.setColor(textCoverColor);
            canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
            canvas.restore();
        }
    }
}
