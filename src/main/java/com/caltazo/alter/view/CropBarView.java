/*
 * Bar of crop aspect ratio choices that drives a CropImageView. After inflation, the seven ratio
 * items fill a one-row grid through a selectable adapter. setCropImageView then attaches the crop
 * view. Each item click marks the item selected, locks the crop window to that ratio or frees it,
 * and logs the choice. The last fixed ratio picked is kept as a string for statistics.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.meltador.cropper.CropImageView;
import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.base.BaseBarView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.StatTracker;

public class CropBarView extends BaseBarView implements BaseRecyclerAdapter.ItemClickListener {
    private SelectableListAdapter adapter;
    private CropImageView cropView;
    /**
     * Array order sets the display order and adapter positions. Each item's itemId holds the
     * ID_RATIO value that onItemClick switches on. Position 0 is the free item, which
     * resetToDefault reselects.
     */
    private SelectableListAdapter.SelectableItem[] ratioItems = {
            new SelectableListAdapter.SelectableItem(ID_RATIO_FREE, R.drawable.icon_cutting_free, R.string.crop_ratio_free),
            new SelectableListAdapter.SelectableItem(ID_RATIO_1TO1, R.drawable.icon_cutting_1to1, R.string.crop_ratio_1to1),
            new SelectableListAdapter.SelectableItem(ID_RATIO_4TO3, R.drawable.icon_cutting_4to3, R.string.crop_ratio_4to3),
            new SelectableListAdapter.SelectableItem(ID_RATIO_3TO4, R.drawable.icon_cutting_3to4, R.string.crop_ratio_3to4),
            new SelectableListAdapter.SelectableItem(ID_RATIO_4TO5, R.drawable.icon_cutting_4to5, R.string.crop_ratio_4to5),
            new SelectableListAdapter.SelectableItem(ID_RATIO_16TO9, R.drawable.icon_cutting_16to9, R.string.crop_ratio_16to9),
            new SelectableListAdapter.SelectableItem(ID_RATIO_9TO16, R.drawable.icon_cutting_9to16, R.string.crop_ratio_9to16)};

    /**
     * These ids are compile-time constants, so the array above can use them even though it is
     * declared first.
     */
    private static final int ID_RATIO_FREE = 0;
    private static final int ID_RATIO_1TO1 = 1;
    private static final int ID_RATIO_4TO3 = 2;
    private static final int ID_RATIO_3TO4 = 3;
    private static final int ID_RATIO_4TO5 = 4;
    private static final int ID_RATIO_16TO9 = 5;
    private static final int ID_RATIO_9TO16 = 6;
    /**
     * Holds the last fixed ratio as "x:y"; choosing free leaves it unchanged.
     */
    private String ratioValue;

    public CropBarView(Context context) {
        this(context, null);
    }

    public CropBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.crop_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.crop_rv};
    }

    @Override
    public void resetToDefault() {
        if (adapter != null) {
            adapter.resetAndSelect(0);
        }
    }

    @Override
    protected int getEditFun() {
        return R.id.crop_bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView rv = (RecyclerView) findViewById(R.id.crop_rv);
        // The span count equals the item count, so all seven options sit in one row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), ratioItems.length));
        adapter = new SelectableListAdapter(getContext(), R.layout.item_rv_crop_bar, new ArrayList(Arrays.asList(ratioItems)), 0);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
    }

    /**
     * This must be called before clicks have any effect; a null argument throws at the
     * setGuidelines call.
     */
    public void setCropImageView(CropImageView cropView) {
        this.cropView = cropView;
        this.cropView.setGuidelines(1);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks that arrive before inflation or before setCropImageView are ignored.
        if (adapter == null || cropView == null) {
            return;
        }

        adapter.setSelectedPosition(position);
        int type = adapter.getItemAt(position).itemId;
        // Both values start at 1, so an id not matched below ends up as a fixed 1:1 ratio.
        int aspectX = 1;
        int aspectY = 1;
        switch (type) {
            case ID_RATIO_FREE: {
                // Free returns early, so neither setAspectRatio nor ratioValue changes.
                cropView.setFixedAspectRatio(false);
                StatTracker.openCrop("free");
                return;
            }

            case ID_RATIO_1TO1: {
                aspectX = aspectY = 1;
                ratioValue = "1:1";
                StatTracker.openCrop("1:1");
                break;
            }

            case ID_RATIO_4TO3: {
                aspectX = 4;
                aspectY = 3;
                ratioValue = "4:3";
                StatTracker.openCrop("4:3");
                break;
            }

            case ID_RATIO_3TO4: {
                aspectX = 3;
                aspectY = 4;
                ratioValue = "3:4";
                StatTracker.openCrop("3:4");
                break;
            }

            case ID_RATIO_16TO9: {
                aspectX = 16;
                aspectY = 9;
                ratioValue = "16:9";
                StatTracker.openCrop("16:9");
                break;
            }

            case ID_RATIO_4TO5: {
                aspectX = 4;
                aspectY = 5;
                ratioValue = "4:5";
                StatTracker.openCrop("4:5");
                break;
            }

            case ID_RATIO_9TO16: {
                aspectX = 9;
                aspectY = 16;
                ratioValue = "9:16";
                StatTracker.openCrop("9:16");
                break;
            }
        }

        // For example, the 16:9 item sets 16 and 9 here, and the next line locks the window to
        // that shape.
        cropView.setAspectRatio(aspectX, aspectY);
        cropView.setFixedAspectRatio(true);
    }

    public String getStatisticsValue() {
        // Returns the last fixed ratio picked, or free if none has been picked yet.
        return ratioValue == null ? "free" : ratioValue;
    }
}
