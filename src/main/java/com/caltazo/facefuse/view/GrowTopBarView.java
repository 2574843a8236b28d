/*
 * A top bar with back, save and share buttons that forwards each tap to one listener as a type
 * code. The buttons are looked up in onFinishInflate, so setSaveViewEnabled works only after
 * inflation.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import faceart.photo.editor.pro.face.camera.R;

public class GrowTopBarView extends ConstraintLayout implements View.OnClickListener {
    public interface OnEditTopBarClickListener {
        void onTopBarClick(View target,int type);//0 取消 1保存 2分享
    }

    private ImageView backButton, saveButton, shareButton;
    private OnEditTopBarClickListener listener;

    public GrowTopBarView(Context context) {
        this(context,null);
    }

    public GrowTopBarView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public GrowTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = findViewById(R.id.edit_top_bar_back);
        saveButton = findViewById(R.id.edit_top_bar_save);
        shareButton = findViewById(R.id.edit_top_bar_share);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void setOnEditTopBarClickListener(OnEditTopBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Taps are dropped while no listener is set. The clicked view is matched by identity against
     * the three buttons.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (v == backButton) {
            listener.onTopBarClick(v, 0);
        } else if (v == saveButton) {
            listener.onTopBarClick(v, 1);
        } else if (v == shareButton) {
            listener.onTopBarClick(v, 2);
        }
    }

    /**
     * A disabled save button is drawn at half opacity so its state is visible; enabling it
     * restores full opacity.
     */
    public void setSaveViewEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        saveButton.setAlpha(enabled ? 1f : .5f);
    }
}
