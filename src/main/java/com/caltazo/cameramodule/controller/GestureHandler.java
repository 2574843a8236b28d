/*
 * Turns touch input on the preview into delayed focus taps and horizontal swipe callbacks. Each
 * single-finger down posts a copied event to a main-looper handler, and handleMessage later passes
 * it to the FocusManager unless the swipe listener reports busy. A fling longer than 50 pixels
 * cancels the pending tap and calls onSwipeNext or onSwipePrevious instead. Multi-touch clears all
 * pending messages and skips the gesture detector.
 */
package com.caltazo.cameramodule.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHandler implements Handler.Callback, GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;
    private FocusManager focusTarget;
    private SwipeCallback swipeListener;
    private Handler handler;

    /**
     * isBusy lets the listener suppress focus taps while it is occupied.
     */
    public interface SwipeCallback {
        void onSwipePrevious();

        void onSwipeNext();

        boolean isBusy();
    }

    public void setSwipeListener(SwipeCallback listener) {
        swipeListener = listener;
    }

    public GestureHandler(Context context, FocusManager focus) {
        this.focusTarget = focus;
        this.gestureDetector = new GestureDetector(context, this);
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public boolean handleTouch(MotionEvent event) {
        Log.d("Todo", "do auto-focus");
        // A second finger drops every queued tap, so a pinch never ends in a focus action.
        if (event.getPointerCount() > 1) {
            handler.removeCallbacksAndMessages(null);
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("Todo", "do auto-focus");
        sendDelayedTap(0, e, 200);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("Todo", "fling to change style");
        if (e1 == null || e2 == null) return false;
        // For example, a fling from x=300 to x=200 moves 100 pixels left, more than 50, so it
        // triggers onSwipeNext and discards the queued tap.
        if (e1.getX() - e2.getX() > 50) {
            handler.removeMessages(0);
            if (swipeListener != null) {
                swipeListener.onSwipeNext();
            }
            return true;
        } else if (e2.getX() - e1.getX() > 50) {
            handler.removeMessages(0);
            if (swipeListener != null) {
                swipeListener.onSwipePrevious();
            }
            return true;
        } else {
            return false;
        }
    }

    private void sendDelayedTap(int msgId, MotionEvent event, long delay) {
        Message msg = Message.obtain();
        msg.what = msgId;
        // The event is copied because the detector's own event object may be recycled once the
        // callback returns.
        msg.obj = MotionEvent.obtain(event);
        handler.sendMessageDelayed(msg, 300);
    }


    @Override
    public boolean handleMessage(Message msg) {
        MotionEvent event = (MotionEvent) msg.obj;
        switch (msg.what) {
            case 0:
                // While the listener is busy, the tap is consumed without reaching the focus
                // manager.
                if (swipeListener != null && swipeListener.isBusy()) return true;
                if (focusTarget != null) {
                    focusTarget.onTouchEvent(event);
                }
                break;
        }
        return false;
    }
}
