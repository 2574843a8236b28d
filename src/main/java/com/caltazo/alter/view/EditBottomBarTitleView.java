/*
 * Bottom bar whose center is one centered title text. createCenterView builds the TextView while
 * the superclass constructor runs, so setTitle and setTextFace can be used as soon as construction
 * finishes.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EditBottomBarTitleView extends EditBottomBarView implements View.OnClickListener {

    private TextView titleView;

    public EditBottomBarTitleView(Context context) {
        this(context, null);
    }

    public EditBottomBarTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBarTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createCenterView() {
        titleView = new TextView(getContext());
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleView.setTextColor(0xFF333000);
        titleView.setTextSize(16);
        titleView.setLayoutParams(titleParams);
        return titleView;
    }

    /**
     * No null check is needed here, because titleView is always assigned during construction.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Passes the font family name to Typeface.create with the normal style. A null or empty name
     * leaves the current typeface unchanged.
     */
    public void setTextFace(String typeFace){
        if(!TextUtils.isEmpty(typeFace)&&titleView!=null){
            Typeface newTypeface = Typeface.create(typeFace, Typeface.NORMAL);
            titleView.setTypeface(newTypeface);
        }
    }
}
