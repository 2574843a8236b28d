/*
 * Text field that reports a press on its right compound drawable to a delete listener, instead of
 * placing the cursor.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class DeletableEditText extends AppCompatEditText {
    public DeletableEditText(Context context) {
        super(context);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DeleteListener deleteListener;

    public void setOnDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Index 2 of getCompoundDrawables is the right-side drawable.
            Drawable drawable = getCompoundDrawables()[2];
            // 如果右边没有图片，不再处理
            if (drawable != null) {

                // 计算图片的区域
                if (event.getX() >= (getWidth() - drawable.getBounds().width())) {
                    // For example, in a 600 px wide field with a 48 px icon, presses at x 552 or
                    // more count as hits; padding is not subtracted. The press is consumed even
                    // when no listener is set.
                    if (deleteListener != null) {
                        Log.d("Todo", "do clean item");
                        deleteListener.onClean();
                    }

                    return true;
                }
            }

            return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    public interface DeleteListener {
        void onClean();
    }
}
