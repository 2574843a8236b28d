/*
 * Card view that can force its measured size from a ratio and a mode read from XML attributes.
 * initAttrs reads them once at construction and onMeasure applies them on every pass; if any of
 * the three is unset or not positive, the card measures like a plain CardView.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import faceart.photo.editor.pro.face.camera.R;

public class RatioCarView extends CardView {

    private boolean hasRatio;
    private float ratioWidth;
    private float ratioHeight;
    private int modeWidth = 1;
    private int modeHeight = 2;
    private int ratioMode = -1;

    /**
     * Built from code, no attributes are read, so hasRatio stays false.
     */
    public RatioCarView(Context context) {
        super(context);
    }

    public RatioCarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioCarView);
        ratioWidth = a.getFloat(0, -1);
        ratioHeight = a.getFloat(2, -1);
        ratioHeight = a.getFloat(2, -1);
        ratioMode = a.getInt(1, -1);
        // An unset attribute yields the default -1, so any missing value turns ratio sizing off.
        hasRatio = ratioWidth > 0 && ratioHeight > 0 && ratioMode > 0;
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasRatio) {
            float width = View.MeasureSpec.getSize(widthMeasureSpec);
            float height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Mode 1 keeps the offered width and derives the height: ratioWidth 4, ratioHeight 3
            // and width 300 give height 4*300/3 = 400. Mode 2 keeps the height and derives the
            // width: height 400 gives 3*400/4 = 300.
            if (ratioMode == modeWidth) {
                height = ratioWidth * width / ratioHeight;
            } else if (ratioMode == modeHeight) {
                width = ratioHeight * height / ratioWidth;
            }
            // Both sizes go back as EXACTLY and are truncated to whole pixels, so a positive mode
            // other than 1 or 2 pins the card to the sizes the parent offered.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
