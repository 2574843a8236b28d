/*
 * Draws a bitmap fitted and centred in the view, zoomed about the view centre by a pinch factor
 * between 1 and 4, and maps single-finger touches back to bitmap coordinates for a listener.
 * Drawing and touch handling both rebuild the same matrix from the current size and zoom, so drawn
 * and reported positions agree. The inverse matrix turns view points into bitmap points.
 */
package com.caltazo.alter.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap fitted into the view and zoomable with two fingers; one-finger touches are handed
 * to the TouchListener in bitmap pixels.
 */
public class ScaleImage extends View {

    public interface TouchListener {
        /**
         * @param type  0 down, 1 move, 2 up
         * @param x     bitmap x, or -1 when the touch ended without a usable point
         * @param scale the current view pixels per bitmap pixel
         */
        void onTouch(int type, float x, float y, float scale);
    }

    private Bitmap bitmap;
    private TouchListener touchListener;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Pinch zoom on top of the fit scale, kept in the range 1 to 4 by onScale.
     */
    private float zoom = 1f;
    /**
     * True between a stroke's down event and its end, so moves made after a second finger arrives
     * are not reported.
     */
    private boolean drawing;
    private final ScaleGestureDetector scaleDetector;

    public ScaleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped product: zoom 3 with a factor of 1.5 gives 4.5, stored as 4, and zoom
                // never drops below the fitted size.
                zoom = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOnTouchInterface(TouchListener listener) {
        this.touchListener = listener;
    }

    private void updateMatrix() {
        // For a 1000x500 bitmap in a 500x500 view, CENTER scales by 0.5 and offsets y by 125; a
        // zoom of 2 then doubles that about the point (250, 250).
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        // The inverse is rebuilt together with the forward matrix, so touches are mapped with the
        // same geometry that drawing uses.
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gets every event first, so a pinch changes zoom before this event's point is mapped.
        scaleDetector.onTouchEvent(event);
        if (bitmap == null || touchListener == null) {
            return true;
        }
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // The on-screen length of one bitmap pixel; in the 1000x500 example it is 0.5 at zoom 1
        // and 1.0 at zoom 2.
        float scale = matrix.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                touchListener.onTouch(0, point[0], point[1], scale);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    touchListener.onTouch(1, point[0], point[1], scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                // a second finger zooms instead: the stroke ends without a point
                if (drawing) {
                    drawing = false;
                    touchListener.onTouch(2, -1, -1, scale);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    touchListener.onTouch(2, point[0], point[1], scale);
                }
                break;
        }
        return true;
    }
}
