/*
 * Routes touch events to three detectors and forwards each recognized gesture to one
 * TouchCallback. handleTouch feeds every event to the general gesture detector, then branches on
 * pointer count: one pointer drives the down and up dispatch, two pointers go to the scale and
 * rotation detectors, and three or more are seen only by the gesture detector. The detectors call
 * back into this object through their listener interfaces, and most listener methods log and pass
 * the event to a matching callback method, returning its result where one is expected.
 */
package com.meltador.appliances;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;

import com.meltador.muiltitouchpart.GestureDetector;
import com.meltador.muiltitouchpart.RotateGestureDetector;
import com.meltador.muiltitouchpart.ScaleGestureDetector;

public class TouchGestureHandler
        implements GestureDetector.OnGestureListener,
        RotateGestureDetector.OnRotateGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {
    private TouchCallback callback;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;

    /**
     * Set on the first single-pointer down and cleared on up, cancel or pointer-down, so a
     * repeated down while it is set does not call dispatchDown again.
     */
    private boolean pointerDown;

    /**
     * All three detectors get this object as their listener; callback is used without null checks,
     * hence the non-null requirement.
     */
    public TouchGestureHandler(Context context, @NonNull TouchCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, this, null, true);
        scaleDetector = new ScaleGestureDetector(context, this);
        rotateDetector = new RotateGestureDetector(context, this);
    }

    public void handleTouch(MotionEvent event) {
        Log.d("Todo","do scale rotation");
        int pointerCount = event.getPointerCount();
        gestureDetector.onTouchEvent(event);

        if (pointerCount == 1) {
            // Masking with 255 keeps the action code and drops the pointer index bits; for example
            // 0x0105 yields 5, ACTION_POINTER_DOWN.
            int action = 255 & event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!pointerDown) {
                        pointerDown = true;
                        dispatchDown(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Up, pointer-down and cancel all end the single-pointer press the same way: the
                // flag is cleared and dispatchUp is called.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_CANCEL:
                    pointerDown = false;
                    dispatchUp(event);
                    break;
            }
        } else if (pointerCount == 2) {
            Log.d("Todo","do scale");
            // Both detectors receive every two-pointer event, scale before rotation.
            scaleDetector.onTouchEvent(event);
            Log.d("Todo","do rotation");
            rotateDetector.onTouchEvent(event);
        }
    }

    public void dispatchDown(MotionEvent e) {
        Log.d("Todo","onDown");
        callback.onDown2(e);
    }

    public void dispatchUp(MotionEvent e) {
        Log.d("Todo","onUp");
        callback.onUp(e);
    }

    // GestureDetector.OnGestureListener

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d("Todo","onTabClick");
        // The callback's onTap result is returned to the gesture detector as whether the tap was
        // handled.
        return callback.onTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("Todo","onScoll");
        return callback.onScroll2(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        Log.d("Todo","onLongPress");
        callback.onLongPress2(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("Todo","onFling");
        return callback.onFling2(e1, e2, velocityX, velocityY);
    }

    // OnScaleGestureListener
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        //缩放事件
        Log.d("Todo","onScale");
        // Scale events pass the detector itself through to the callback, and its boolean result
        // goes back to scaleDetector.
        return callback.onScale2(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d("Todo","onScaleBegin");
        return callback.onScaleBegin2(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.d("Todo","onScaleEnd");
        callback.onScaleEnd2(detector);
    }

    // OnRotateGestureListener
    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        //旋转事件
        Log.d("Todo","onRotate");
        // Rotation events pass the detector itself through to the callback, and its boolean result
        // goes back to rotateDetector.
        return callback.onRotate2(detector);
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        Log.d("Todo","onRotateBegin");
        return callback.onRotateBegin2(detector);
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
        Log.d("Todo","onRotateEnd");
        callback.onRotateEnd2(detector);
    }

    /**
     * Receiver for every gesture this handler reports: onDown2 and onUp come from the
     * pointer-count logic in handleTouch, the rest from detector listener methods, and the boolean
     * results are returned to the detector that raised the event.
     */
    public interface TouchCallback {
        /**
         * Tap
         */
        boolean onTap(MotionEvent event);

        void onDown2(MotionEvent event);

        void onUp(MotionEvent event);


        boolean onScroll2(MotionEvent event1, MotionEvent event2, float x, float y);

        void onLongPress2(MotionEvent event);

        boolean onFling2(MotionEvent event1, MotionEvent event2, float x, float y);


        /**
         * Scale gesture
         *
         * @param detector ScaleGestureDetector instance
         */
        boolean onScale2(ScaleGestureDetector detector);

        boolean onScaleBegin2(ScaleGestureDetector detector);

        void onScaleEnd2(ScaleGestureDetector detector);

        /**
         * Rotate gesture
         * @param detector RotateGestureDetector instance
         */
        boolean onRotate2(RotateGestureDetector detector);

        boolean onRotateBegin2(RotateGestureDetector detector);

        void onRotateEnd2(RotateGestureDetector detector);
    }

}
