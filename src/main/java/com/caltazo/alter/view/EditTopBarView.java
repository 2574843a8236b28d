/*
 * Top bar with a back button, a save text and a title. The child views are looked up in
 * onFinishInflate, so the setters only work after the view has been inflated from XML that
 * contains those ids. Taps are reported as index 0 for back and 1 for save.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import faceart.photo.editor.pro.face.camera.R;

public class EditTopBarView extends ConstraintLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView saveView;
    private TextView titleView;
    private OnTopBarClickListener callback;

    public interface OnTopBarClickListener {
        void onTopBarItemClick(View v, int index); // 0:返回按钮，1:保存按钮
    }

    public EditTopBarView(Context context) {
        this(context, null);
    }

    public EditTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must be present in the inflated content. Otherwise the setOnClickListener
        // calls below fail.
        backButton = findViewById(R.id.edit_top_bar_back);
        saveView = findViewById(R.id.edit_top_bar_save);
        titleView = findViewById(R.id.edit_top_bar_title);
        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    public void setOnEditTopBarClickListener(OnTopBarClickListener l) {
        this.callback = l;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if (callback == null)
            return;
        if (v == backButton) {
            callback.onTopBarItemClick(v, 0);
        } else if (v == saveView) {
            callback.onTopBarItemClick(v, 1);
        }
    }

    /**
     * A disabled save view gets no clicks and is drawn at half opacity so the state is visible.
     */
    public void setSaveViewEnabled(boolean enabled) {
        saveView.setEnabled(enabled);
        saveView.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void setTitle(@StringRes int res) {
        titleView.setText(res);
    }

    public void setSaveViewisShow(boolean show) {
        // INVISIBLE keeps the save view's space in the layout, so the title and other constrained
        // views do not move when it is hidden.
        saveView.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
