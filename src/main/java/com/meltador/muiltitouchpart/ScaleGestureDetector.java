/*
 * Adapts android's ScaleGestureDetector to a listener typed on this wrapper. The inner listener
 * forwards each callback with the wrapper in place of android's detector, and the getters read the
 * wrapped detector, so they return current values while a callback runs.
 */
package com.meltador.muiltitouchpart;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detection (android's detector underneath) whose listener receives this class.
 */
public class ScaleGestureDetector {
    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    private final android.view.ScaleGestureDetector detector;

    public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
        detector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector d) {
                return listener.onScale(ScaleGestureDetector.this);
            }

            @Override
            public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(android.view.ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Events must be fed here for any callback to fire; the result is whatever android's
        // detector returns.
        return detector.onTouchEvent(event);
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }

    /** Span ratio since the last consumed onScale, e.g. 2 when the fingers moved twice as far apart. */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }
}
