/*
 * Keeps several pages alive. On its first draw it also makes its parent forward every touch to the
 * pager, so touches that land on the parent reach the pager too.
 */
package com.caltazo.shopmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ClipViewPager extends ViewPager {

    /**
     * Becomes true once the parent hook has been tried. It is set even when no parent was found,
     * so the hook is attempted on the first draw only.
     */
    private boolean parentHooked;

    public ClipViewPager(Context context) {
        this(context, null);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurePager();
    }

    private void configurePager() {
        // Keeps three pages on each side of the current one attached.
        setOffscreenPageLimit(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!parentHooked) {
            final View parent = (View) getParent();
            if(parent != null){
                parent.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.d("Todo", "child handle touch event");
                        // The pager's own dispatch result is returned, so the parent treats a
                        // touch as consumed whenever the pager handles it.
                        return ClipViewPager.this.dispatchTouchEvent(event);
                    }
                });
            }
            parentHooked = true;
        }
    }

}
