/*
 * Turns pointer events into rotation callbacks. tracking records that a reference angle exists,
 * inProgress records that onRotateBegin accepted, and delta holds the change the listener reads
 * during onRotate.
 */
package com.meltador.muiltitouchpart;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation: the angle of the line through the first two pointers, tracked from the
 * second finger's down to the first pointer going up.
 */
public class RotateGestureDetector {
    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener listener;
    private boolean tracking;
    private boolean inProgress;
    private float prevAngle;
    /**
     * Recomputed on every move from prevAngle, which advances only when onRotate returns true, so
     * an unconsumed turn keeps adding up.
     */
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any finger lifting, a cancel, or fewer than two pointers ends the gesture, even while
        // other fingers stay down.
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || event.getPointerCount() < 2) {
            if (inProgress) {
                listener.onRotateEnd(this);
            }
            inProgress = tracking = false;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        // A new pointer going down, or the first two-pointer event after a reset, only sets the
        // reference angle.
        if (action == MotionEvent.ACTION_POINTER_DOWN || !tracking) {
            tracking = true;
            prevAngle = angle;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Previous minus current, kept within [-180, 180): a clockwise turn on screen is negative.
            delta = ((prevAngle - angle) % 360 + 540) % 360 - 180;
            if (!inProgress) {
                // Asked again on every move until it accepts.
                inProgress = listener.onRotateBegin(this);
            }
            if (inProgress && listener.onRotate(this)) {
                prevAngle = angle;
            }
        }
        return true;
    }

    /** Degrees turned since the last consumed onRotate. */
    public float getRotationDegreesDelta() {
        return delta;
    }
}
