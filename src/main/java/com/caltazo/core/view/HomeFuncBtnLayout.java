/*
 * Row layout whose width is forced to 22.8% of the screen width, ignoring the width the parent
 * offers; the height is measured normally.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.ScreenInfo;

/**
 * 首页功能区包裹
 */

public class HomeFuncBtnLayout extends LinearLayout {

    public HomeFuncBtnLayout(Context context) {
        this(context, null);
    }

    public HomeFuncBtnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFuncBtnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenInfo.screenWidth;
        // Example: a ScreenInfo.screenWidth of 1080 gives (int)246.24 = 246 px, passed as an
        // EXACTLY spec. If screenWidth is still 0, the layout measures to zero width.
        int layoutHeight = (int)(screenWidth * 0.228f);
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);
        //重定义布局的宽
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
    }
}
