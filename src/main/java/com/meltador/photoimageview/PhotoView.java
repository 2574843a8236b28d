/*
 * Displays a drawable through two matrices: baseMatrix fits it centred in the padded content area,
 * and suppMatrix collects the user's pans and zooms. update rebuilds the base for a new drawable
 * or frame, and the touch callbacks change suppMatrix. apply combines both into drawMatrix, shifts
 * suppMatrix so the image stays in bounds, sets the result on the view and reports the shown
 * rectangle. Zoom stays between 1 and MAX_SCALE times the fitted size.
 */
package com.meltador.photoimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * An ImageView that fits its image centred in the view and lets the user pan, pinch-zoom and
 * double-tap zoom it. The base matrix fits the image; the attacher's matrix holds the user's
 * zoom and pan on top of it.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Attacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new Attacher(context);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(attacher);
    }

    public Attacher getAttacher() {
        return attacher;
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    /** Shows another bitmap but keeps the user's zoom and pan (e.g. to compare with the original). */
    public void setImageBitmapWithoutResetMatrix(Bitmap bitmap) {
        // The flag makes the setImageDrawable override, which setImageBitmap calls, refit with
        // update instead of clearing the zoom.
        attacher.keepMatrix = true;
        super.setImageBitmap(bitmap);
        attacher.keepMatrix = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // These overrides can run inside the super constructor, before attacher is assigned.
        if (attacher != null) {
            if (attacher.keepMatrix) attacher.update();
            else attacher.resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A new size refits the base matrix while keeping the user's zoom and pan.
        if (changed && attacher != null) attacher.update();
        return changed;
    }

    /** Turns touches into zoom and pan of the shown image. */
    public class Attacher extends GestureDetector.SimpleOnGestureListener
            implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
        private final Matrix baseMatrix = new Matrix();
        private final Matrix suppMatrix = new Matrix();
        private final Matrix drawMatrix = new Matrix();
        /**
         * The drawable's bounds under drawMatrix, in content coordinates, without padding.
         */
        private final RectF displayRect = new RectF();
        private final GestureDetector gestureDetector;
        private final ScaleGestureDetector scaleDetector;
        private OnMatrixChangedListener matrixChangeListener;
        private boolean zoomable = true;
        private boolean keepMatrix;

        Attacher(Context context) {
            gestureDetector = new GestureDetector(context, this);
            scaleDetector = new ScaleGestureDetector(context, this);
        }

        public void setZoomable(boolean zoomable) {
            this.zoomable = zoomable;
            if (!zoomable) resetMatrix();
        }

        public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
            matrixChangeListener = listener;
        }

        /** Back to the fitted image: no zoom, no pan. */
        public void resetMatrix() {
            suppMatrix.reset();
            update();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!zoomable || getDrawable() == null) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
                // Stops a scrolling parent from taking over the gesture.
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            scaleDetector.onTouchEvent(event);
            // While a pinch runs, the gesture detector gets no events, so the pinch does not also
            // pan or count as a tap.
            if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // The distances are the previous position minus the current one, so they are negated
            // to move the image with the finger.
            suppMatrix.postTranslate(-dx, -dy);
            apply();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A scale above 1.01 (allowing for float error) counts as zoomed and resets to the
            // fitted view; otherwise the image doubles around the tap point.
            if (scale() > 1.01f) suppMatrix.reset();
            else suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
            apply();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is clamped so the total scale stays within [1, MAX_SCALE]. For example,
            // at scale 3 a factor of 2 becomes 4/3, ending at 4; at scale 1.2 a factor of 0.5
            // becomes 1/1.2, ending at 1.
            float factor = Math.max(1f / scale(), Math.min(detector.getScaleFactor(), MAX_SCALE / scale()));
            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            apply();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        private float scale() {
            float[] values = new float[9];
            suppMatrix.getValues(values);
            // Valid because suppMatrix only ever receives uniform scales and translations, so
            // MSCALE_X is the zoom.
            return values[Matrix.MSCALE_X];
        }

        /** Refits the base matrix to the view and drawable and shows the result. */
        void update() {
            Drawable d = getDrawable();
            float w = getWidth() - getPaddingLeft() - getPaddingRight();
            float h = getHeight() - getPaddingTop() - getPaddingBottom();
            baseMatrix.reset();
            if (d != null && d.getIntrinsicWidth() > 0 && w > 0 && h > 0) {
                baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                        new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            }
            apply();
        }

        /** Keeps the image inside the view (centred on an axis where it is smaller), then draws. */
        private void apply() {
            Drawable d = getDrawable();
            if (d != null) {
                mapDisplayRect(d);
                float w = getWidth() - getPaddingLeft() - getPaddingRight();
                float h = getHeight() - getPaddingTop() - getPaddingBottom();
                // The pan is corrected first, then the mapping is redone so that drawMatrix and
                // displayRect include the correction.
                suppMatrix.postTranslate(correction(displayRect.left, displayRect.right, w),
                        correction(displayRect.top, displayRect.bottom, h));
                mapDisplayRect(d);
            }
            setImageMatrix(drawMatrix);
            if (matrixChangeListener != null && d != null) {
                RectF rect = new RectF(displayRect);
                // The listener gets view coordinates, so the padding that ImageView draws with is
                // added back.
                rect.offset(getPaddingLeft(), getPaddingTop());
                matrixChangeListener.onMatrixChanged(rect);
            }
        }

        private void mapDisplayRect(Drawable d) {
            drawMatrix.set(baseMatrix);
            // postConcat applies suppMatrix after baseMatrix, so zoom and pan act in content
            // coordinates.
            drawMatrix.postConcat(suppMatrix);
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
        }

        private float correction(float start, float end, float size) {
            // If the image is no larger than the view on this axis, it is centred; for example,
            // 300 wide in 500 with start 50 moves by 100 - 50 = 50. If it is larger, a gap at the
            // start or end is closed; otherwise it is left in place.
            if (end - start <= size) return (size - (end - start)) / 2 - start;
            if (start > 0) return -start;
            return end < size ? size - end : 0;
        }
    }
}
