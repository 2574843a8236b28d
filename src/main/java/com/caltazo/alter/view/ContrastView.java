/*
 * Image button that reports press and release to a listener, so the caller can show a before and
 * after comparison while it is held. Without a listener, all touches go to the default image view
 * handling.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import unnamed.StatTracker;

/**
 * Contrast View to call back Compare action
 *
 */
public class ContrastView extends AppCompatImageView {
    private ContrastTouchListener touchListener;

    public ContrastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContrastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContrastView(Context context) {
        super(context);
    }

    public interface ContrastTouchListener {
        void onContrastStart();
        void onContrastEnd();
        String getStatisticsName();
    }

    /**
     * Adds no methods, so any implementation is simply a ContrastTouchListener.
     */
    public interface OnCompareListener extends ContrastTouchListener {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            int action = event.getAction();
            // Returning true on press is what lets this view receive the later up or cancel event.
            // A stat event named by the listener is logged before the start callback.
            if (action == MotionEvent.ACTION_DOWN) {
                if (touchListener != null) {
                    StatTracker.openCompareButton(touchListener.getStatisticsName());
                    Log.d("Todo", "Call Interface to do contrast action");
                    touchListener.onContrastStart();
                }
                return true;
            }

            // Cancel is treated like a lift, so the comparison also ends when a parent takes over
            // the gesture. Move events fall through to super.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (touchListener != null) {
                    Log.d("Todo", "Call Interface to cancle contrast action");
                    touchListener.onContrastEnd();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnContrastViewTouchListener(ContrastTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
