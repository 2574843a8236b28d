/*
 * Lets the user pick circular or linear blur and set its strength with the shared seek bar,
 * passing both to a BlurView. Each mode click resets strength to 50 and makes the view flash its
 * mask; the chosen mode name is kept for statistics.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.base.BaseSeekBarView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.StatTracker;

public class BlurBarView extends BaseSeekBarView implements BaseRecyclerAdapter.ItemClickListener {
    private SelectableListAdapter adapter;
    private BlurView blurView;

    private SelectableListAdapter.SelectableItem[] items =  new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(0, R.drawable.icon_blur_radial, R.string.blur_circular),
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_blur_linear, R.string.blur_linear)
    };

    public BlurBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initController only sets the vertical orientation the bar's layout stacks on.
        initController();
    }

    public BlurBarView(Context context) {
        this(context, null);
    }

    public BlurBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initController() {
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView rv = (RecyclerView) findViewById(R.id.blur_bar_rv);

        rv.setLayoutManager(new GridLayoutManager(getContext(), items.length));

        adapter = new SelectableListAdapter(getContext(), R.layout.item_rv_crop_bar, new ArrayList(Arrays.asList(items)), 0);
        adapter.setOnItemClickListener(this);

        rv.setAdapter(adapter);
        // Strength starts at 50, the same value resetToDefault and every mode click restore.
        seekController.setProgress(50);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.blur_label);
    }

    public void setBlurView(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[] { R.id.blur_bar_rv };
    }

    @Override
    public void onProgress(SeekBar seekBar, int progress, boolean fromUserAction) {
        // Progress is passed on directly as the blur strength; before setBlurView it is dropped.
        if (blurView != null) blurView.setStrength(progress);
    }

    @Override
    public void resetToDefault() {
        if (adapter != null)
            adapter.resetAndSelect(0);
        if (seekController != null)
            seekController.setProgress(50);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Clicks are ignored until setBlurView has supplied a view.
        if (adapter == null || blurView == null) return;

        adapter.setSelectedPosition(position);
        switch (adapter.getItemAt(position).itemId) {
            case 0:
                blurMode = "circular";
                blurView.setBlurMode(BlurView.BlurMode.CIRCULAR);
                StatTracker.openBlur("circular");
                break;
            case 1:
                blurMode = "linear";
                blurView.setBlurMode(BlurView.BlurMode.LINEAR);
                StatTracker.openBlur("linear");
                break;
        }
        // Strength goes back to 50 on every click, even when the mode clicked is the one already
        // selected.
        seekController.setProgress(50);
        blurView.flashMask();
    }

    /**
     * Starts as "circular" to match the item selected at position 0; only onItemClick changes it.
     */
    private String blurMode = "circular";

    public String getStatisticsValue() {
        return blurMode;
    }

    @Override
    protected int getEditFun() {
        return R.id.view_blur_bar;
    }
}
