/*
 * Abstract bottom bar with back and OK buttons and a center slot. The constructor calls initViews,
 * which inflates the shared layout, wires both buttons, and inserts the view that the subclass
 * returns from createCenterView. Subclasses that override initViews must read their own state
 * first and then call super.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import faceart.photo.editor.pro.face.camera.R;

/**
 * 编辑相关页通用的底部按钮条视图
 */
public abstract class EditBottomBarView extends FrameLayout implements View.OnClickListener {
    /**
     * This is the parent of the subclass center view. Subclasses can reach it directly because it
     * is protected.
     */
    protected FrameLayout centerContainer;
    private ImageView backButton, okButton;
    private OnBottomBarClickListener callback;

    public interface OnBottomBarClickListener {
        void onBackClick();

        void onOkClick();
    }

    public EditBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside this constructor, before any subclass constructor body or field
        // initializer has run.
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit_bottom_bar, this);
        backButton = findViewById(R.id.edit_bottom_bar_back);
        okButton = findViewById(R.id.edit_bottom_bar_ok);
        centerContainer = findViewById(R.id.center_container);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // This is where subclasses build their center content, through createCenterView.
        centerContainer.addView(createCenterView());
    }

    protected abstract View createCenterView();

    public void setCallback(OnBottomBarClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no callback is set.
        if (callback == null)
            return;
        if (v == backButton) {
            callback.onBackClick();
        } else if (v == okButton) {
            callback.onOkClick();
        }
    }
}
