/*
 * Offers four body-reshaping tools in a one-row grid and passes the shared seek bar's events
 * straight on to a BeautyView. Choosing a tool selects it, sets the seek bar to that tool's start
 * value, switches the BeautyView mode, shows a guide keyed by the item id and records the choice.
 * setEnterFuncData lets a caller open a tool by its position given as text. Clicks and seek events
 * are ignored until setBeautyView has been called.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.base.BaseSeekBarView;
import com.caltazo.alter.view.beauty.BeautyView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.StatTracker;

public class BeautyBarView extends BaseSeekBarView implements BaseRecyclerAdapter.ItemClickListener, SeekBarPopup.TrackingListener {
    private SelectableListAdapter adapter;
    private BeautyView beautyView;

    /**
     * Ids 0 to 3 are the cases in onItemClick; array order makes each item's position equal its
     * id.
     */
    private SelectableListAdapter.SelectableItem[] items =
            new SelectableListAdapter.SelectableItem[]{
                    new SelectableListAdapter.SelectableItem(0, R.drawable.icon_body_breast, R.string.body_breast),
                    new SelectableListAdapter.SelectableItem(1, R.drawable.icon_body_slim, R.string.body_slim),
                    new SelectableListAdapter.SelectableItem(2, R.drawable.icon_body_waist, R.string.body_waist),
                    new SelectableListAdapter.SelectableItem(3, R.drawable.icon_body_taller, R.string.body_taller)
            };

    public BeautyBarView(Context context) {
        super(context);
    }

    public BeautyBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        RecyclerView rv = (RecyclerView) findViewById(R.id.body_bar_rv);

        rv.setLayoutManager(new GridLayoutManager(getContext(), items.length));

        // Position 0 (breast) starts selected.
        adapter = new SelectableListAdapter(getContext(), R.layout.item_rv_crop_bar, new ArrayList(Arrays.asList(items)), 0);
        adapter.setOnItemClickListener(this);

        rv.setAdapter(adapter);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.body_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.body_bar_rv};
    }

    @Override
    public void resetToDefault() {
        // The seek bar returns to 0, the start value of the breast tool, and the selection returns
        // to that first item.
        seekController.setProgress(0);
        if (adapter != null)
            adapter.resetAndSelect(0);
    }

    public void setBeautyView(BeautyView beautyView) {
        this.beautyView = beautyView;
    }

    @Override
    public void setEnterFuncData(String data) {
        // Null or empty text opens the first tool, and "2" opens the waist tool. Text that is not
        // a number throws NumberFormatException, which is caught and printed, so nothing changes.
        if (TextUtils.isEmpty(data)) {
            data = String.valueOf(0);
        }

        try {
            // A null view is passed because onItemClick uses only the position.
            onItemClick(null, Integer.parseInt(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (adapter == null || beautyView == null) return;

        // The selection changes before the switch, so the highlighted row follows the click even
        // for an id with no case.
        adapter.setSelectedPosition(position);
        // Breast and waist start the seek bar at 0, slim and taller at 50, and each tool passes
        // its own id to the guide.
        switch (adapter.getItemAt(position).itemId) {
            case 0:
                seekController.setProgress(0);
                beautyView.setBeautyType(BeautyView.BeautyType.BUSTY);
                guideController.show(0, this);
                StatTracker.openBeauty("breast");
                break;
            case 1:
                seekController.setProgress(50);
                beautyView.setBeautyType(BeautyView.BeautyType.REFINE);
                guideController.show(1, this);
                StatTracker.openBeauty("slim");
                break;
            case 2:
                seekController.setProgress(0);
                beautyView.setBeautyType(BeautyView.BeautyType.BUTTOCKS);
                guideController.show(2, this);
                StatTracker.openBeauty("waist");
                break;
            case 3:
                seekController.setProgress(50);
                beautyView.setBeautyType(BeautyView.BeautyType.LEGGY);
                guideController.show(3, this);
                StatTracker.openBeauty("taller");
        }
    }

    @Override
    public void onProgress(SeekBar seekBar, int progress, boolean fromUserAction) {
        // Drag events go to the BeautyView unchanged, so its own seek bar handlers do the
        // reshaping work.
        if (beautyView == null) return;
        beautyView.onProgressChanged(seekBar, progress, fromUserAction);
    }

    @Override
    public void onTrackingStart(SeekBar seekBar) {
        if (beautyView == null) return;
        beautyView.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onTrackingStop(SeekBar seekBar) {
        if (beautyView == null) return;
        beautyView.onStopTrackingTouch(seekBar);
    }

    @Override
    protected int getEditFun() {
        return R.id.view_beauty_bar;
    }
}
