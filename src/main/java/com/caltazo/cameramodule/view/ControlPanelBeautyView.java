/*
 * Lets the user pick one of four beauty levels, highlights the chosen level's background, and
 * reports the choice through a listener. Clicks are ignored until a listener is set, so the
 * selection changes only while someone is listening. updateFullScreen switches the unselected
 * backgrounds and the tips text colour between a full-screen style (mode 2) and the normal style.
 * Every change repaints all four backgrounds.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import faceart.photo.editor.pro.face.camera.R;

public class ControlPanelBeautyView extends LinearLayout implements View.OnClickListener {
    private boolean fullScreen = false;
    /**
     * Ranges over 0 to 3 and starts at 0, so level 0 is highlighted before any click.
     */
    private int selectedLevel = 0;
    private BeautyLevelListener levelListener;
    private TextView tipsText;
    private View level0View;
    private View level1View;
    private View level2View;
    private View level3View;

    public ControlPanelBeautyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view in the constructor, so its children can be found
        // here. Building the view from code does not run onFinishInflate, so they are bound now.
        LayoutInflater.from(getContext()).inflate(R.layout.view_camera_panel_beauty_view, this);
        this.bindViews();
    }

    public ControlPanelBeautyView(Context context) {
        this(context, null);
    }

    public ControlPanelBeautyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructor has already bound the children, so this repeats the binding with the
        // same state.
        this.bindViews();
    }

    private void bindViews() {
        this.level0View = findViewById(R.id.level_0);
        this.level1View = findViewById(R.id.level_1);
        this.level2View = findViewById(R.id.level_2);
        this.level3View = findViewById(R.id.level_3);
        this.tipsText = (TextView) findViewById(R.id.beauty_tips);

        this.level0View.setOnClickListener(this);
        this.level1View.setOnClickListener(this);
        this.level2View.setOnClickListener(this);
        this.level3View.setOnClickListener(this);
        this.updateLevelViews();
    }

    @Override
    public void onClick(View view) {
        this.onLevelClicked(view);
    }

    private void onLevelClicked(View view) {
        // Without a listener, a click changes neither the selection nor the highlight.
        if (this.levelListener == null) {
            return;
        }
        if (view == this.level0View) {
            this.selectedLevel = 0;
            this.levelListener.onLevelSelected(0);
        } else if (view == this.level1View) {
            this.selectedLevel = 1;
            this.levelListener.onLevelSelected(1);
        } else if (view == this.level2View) {
            this.selectedLevel = 2;
            this.levelListener.onLevelSelected(2);
        } else if (view == this.level3View) {
            this.selectedLevel = 3;
            this.levelListener.onLevelSelected(3);
        }

        this.updateLevelViews();
    }

    private void updateLevelViews() {
        // All four levels are reset to the normal background first, and then the selected level
        // gets the highlight, so exactly one level is highlighted at a time.
        int normalBgRes = this.fullScreen ? R.drawable.bg_beauty_level_full_screen : R.drawable.bg_beauty_level;
        this.level0View.setBackgroundResource(normalBgRes);
        this.level1View.setBackgroundResource(normalBgRes);
        this.level2View.setBackgroundResource(normalBgRes);
        this.level3View.setBackgroundResource(normalBgRes);
        if (this.selectedLevel == 0) {
            this.level0View.setBackgroundResource(R.drawable.bg_beauty_level_selected);
        } else if (this.selectedLevel == 1) {
            this.level1View.setBackgroundResource(R.drawable.bg_beauty_level_selected);
        } else if (this.selectedLevel == 2) {
            this.level2View.setBackgroundResource(R.drawable.bg_beauty_level_selected);
        } else if (this.selectedLevel == 3) {
            this.level3View.setBackgroundResource(R.drawable.bg_beauty_level_selected);
        }

        // The tips colour depends only on fullScreen, with the first constant used for full
        // screen.
        this.tipsText.setTextColor(this.fullScreen ? -1275068417 : -1288490189);
    }

    public void setOnBeautyLevelSelectedListener(BeautyLevelListener listener) {
        this.levelListener = listener;
    }

    public void updateFullScreen(int mode) {
        // Only mode 2 counts as full screen.
        if (mode == 2) {
            this.fullScreen = true;
        } else {
            this.fullScreen = false;
        }

        this.updateLevelViews();
    }

    public interface BeautyLevelListener {
        void onLevelSelected(int level);
    }
}
