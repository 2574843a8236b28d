/*
 * Keeps the view's height tied to its width. Whatever height the parent offers is replaced by an
 * exact height of width divided by ratio, which comes from the layout's styled attributes or from
 * setRatio.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import faceart.photo.editor.pro.face.camera.R;

public class MainFuncItemRootView extends FrameLayout {
    private float ratio;

    public MainFuncItemRootView(Context context) {
        this(context, null);
    }

    public MainFuncItemRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray t = context.obtainStyledAttributes(attrs,
                R.styleable.MainFuncItemRootView);
        // Reads the first attribute of the MainFuncItemRootView styleable and defaults to 1.25, so
        // the view comes out wider than tall.
        ratio = t.getFloat(0, 1.25f);
        t.recycle();
        setClipChildren(false);
    }

    public MainFuncItemRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // height follows from the width and the ratio
        int height = (int) (width / ratio);
        // EXACTLY makes the children measure against the derived height. For example, a 500 px
        // width with ratio 1.25 gives 400 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        // Nothing here requests a layout, so the new ratio only takes effect on the next measure
        // pass.
        this.ratio = ratio;
    }
}
