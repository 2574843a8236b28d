/*
 * Builds the mosaic tool bar: a grid of style items that picks a brush for an attached MosaicView,
 * and a seek control whose progress sets the brush width and whose mode buttons switch between the
 * eraser and the remembered style. setBarType must run first, because it chooses the item set for
 * the bar type, installs the adapter and creates the brushes. setMosaicView supplies the target,
 * and brush changes are skipped while it is null. currentBrush is shared by item clicks, mode
 * changes and reset, so leaving eraser mode returns to the last chosen style. Item clicks also
 * send tracking events named by bar type.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.base.BaseSeekBarView;
import com.caltazo.alter.view.mosaic.MosaicView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.EventTracker;

public class MosaicBarView extends BaseSeekBarView implements BaseRecyclerAdapter.ItemClickListener, SeekBarPopup.SelectionListener {
    public MosaicBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor sets the vertical orientation; the other two chain into it.
        setOrientation(LinearLayout.VERTICAL);
    }

    public MosaicBarView(Context context) {
        this(context, null);
    }

    public MosaicBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.mosaic_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.mosaic_bar_rv};
    }

    @Override
    public void setBarType(BarType type) {
        super.setBarType(type);
        // The span count equals the item count, so every style sits in a single row. The collage
        // and template lists have no item with id 0, so the plain mosaic brush is offered only for
        // the other bar types.
        RecyclerView featureListView = (RecyclerView) findViewById(R.id.mosaic_bar_rv);
        if (barType == BarType.COLLAGE) {
            featureListView.setLayoutManager(new GridLayoutManager(getContext(), collageStyles.length));
            itemAdapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_mosaic_bar,
                    new ArrayList<SelectableListAdapter.SelectableItem>(Arrays.asList(collageStyles)), 0);
        } else if (barType == BarType.TEMPLATE) {
            featureListView.setLayoutManager(new GridLayoutManager(getContext(), templateStyles.length));
            itemAdapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_mosaic_bar,
                    new ArrayList<SelectableListAdapter.SelectableItem>(Arrays.asList(templateStyles)), 0);
        } else {
            featureListView.setLayoutManager(new GridLayoutManager(getContext(), editStyles.length));
            itemAdapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_mosaic_bar,
                    new ArrayList<SelectableListAdapter.SelectableItem>(Arrays.asList(editStyles)), 0);
        } itemAdapter.setItemClickListener(this);
        featureListView.setAdapter(itemAdapter);
        // The brushes are created here and not in a constructor, so they stay null until the first
        // setBarType call, and each later call decodes the four bitmaps again.
        initController();
    }

    /**
     * onItemClick maps item ids to brushes: 0 to the plain mosaic brush, and 1 to 4 to bitmap
     * styles 2 to 5.
     */
    private SelectableListAdapter.SelectableItem[] editStyles = new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(0, R.drawable.icon_mosaic_style1, 0),
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_mosaic_style2, 0),
            new SelectableListAdapter.SelectableItem(2, R.drawable.icon_mosaic_style3, 0),
            new SelectableListAdapter.SelectableItem(3, R.drawable.icon_mosaic_style4, 0),
            new SelectableListAdapter.SelectableItem(4, R.drawable.icon_mosaic_style5, 0),
    };
    /**
     * Without id 0, adapter position 0 holds id 1 (bitmap style 2), which is the brush
     * resetToDefault picks for any bar type other than EDIT.
     */
    private SelectableListAdapter.SelectableItem[] collageStyles = new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_mosaic_style2, 0),
            new SelectableListAdapter.SelectableItem(2, R.drawable.icon_mosaic_style3, 0),
            new SelectableListAdapter.SelectableItem(3, R.drawable.icon_mosaic_style4, 0),
            new SelectableListAdapter.SelectableItem(4, R.drawable.icon_mosaic_style5, 0),
    };

    private SelectableListAdapter.SelectableItem[] templateStyles = new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_mosaic_style2, 0),
            new SelectableListAdapter.SelectableItem(2, R.drawable.icon_mosaic_style3, 0),
            new SelectableListAdapter.SelectableItem(3, R.drawable.icon_mosaic_style4, 0),
            new SelectableListAdapter.SelectableItem(4, R.drawable.icon_mosaic_style5, 0),
    };

    private SelectableListAdapter itemAdapter;
    private MosaicView mosaicView;

    /**
     * All of these are null until initController runs from setBarType.
     */
    private MosaicView.Brush eraserBrush;
    private MosaicView.Brush normalMosaicBrush;
    private MosaicView.Brush bitmapBrushStyle2;
    private MosaicView.Brush bitmapBrushStyle3;
    private MosaicView.Brush bitmapBrushStyle4;
    private MosaicView.Brush bitmapBrushStyle5;
    /**
     * Holds the style brush to restore when leaving eraser mode; it is null until resetToDefault
     * or an item click sets it.
     */
    private MosaicView.Brush currentBrush;
    private void initController() {
        // init brushes
        eraserBrush = new MosaicView.Brush(MosaicView.BrushType.ERASER);
        normalMosaicBrush = new MosaicView.Brush(MosaicView.BrushType.NORMAL_MOSAIC);
        bitmapBrushStyle2 = new MosaicView.Brush(MosaicView.BrushType.BITMAP_MOSAIC,
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_mosaic_style2));
        bitmapBrushStyle3 = new MosaicView.Brush(MosaicView.BrushType.BITMAP_MOSAIC,
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_mosaic_style3));
        bitmapBrushStyle4 = new MosaicView.Brush(MosaicView.BrushType.BITMAP_MOSAIC,
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_mosaic_style4));
        bitmapBrushStyle5 = new MosaicView.Brush(MosaicView.BrushType.BITMAP_MOSAIC,
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_mosaic_style5));
    }

    public void setMosaicView(MosaicView mosaicView) {
        this.mosaicView = mosaicView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the bar also shows the seek controls; hiding it leaves them as they are.
        if (visibility == View.VISIBLE) {
            seekController.showControls();
        }
    }

    @Override
    public void resetToDefault() {
        // The remembered style goes back to the bar type's default brush, so leaving eraser mode
        // restores that brush until a style is picked again.
        currentBrush = barType == BarType.EDIT ? normalMosaicBrush : bitmapBrushStyle2;
        if (mosaicView != null) {
            mosaicView.reset();
            if (barType == BarType.EDIT) {
                mosaicView.setBrush(normalMosaicBrush);
            } else {
                mosaicView.setBrush(bitmapBrushStyle2);
            } mosaicView.setBrushWidth(30.000002F);
        }
        // Progress 50 gives a width of 50 × 0.6 = 30 in onProgress, which matches the width set
        // just above.
        if (seekController != null) {
            seekController.setProgress(50);
            seekController.selectButton(2, false);
        }
        if (itemAdapter != null) {
            // Selecting position 0 matches the default brush: id 0 (plain mosaic) for EDIT, and id
            // 1 (bitmap style 2) for collage and template.
            itemAdapter.resetAndSelect(0);
        }
    }

    @Override
    public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
        if (mosaicView != null) {
            // Width scales linearly with progress: 0 gives 0, 50 gives 30 and 100 gives 60.
            mosaicView.setBrushWidth(progress * 0.6F);
        }
    }

    @Override
    public void onModeSelected(int mode) {
        if (mosaicView == null) return;
        // Any mode other than 1 restores the remembered style, or the plain mosaic brush if none
        // is remembered.
        if (mode == 1) { // eraser mode
            // Collage bars log a separate eraser event; every other bar type shares the plain
            // event name.
            if (barType == BarType.COLLAGE) {
                EventTracker.event("collage_mosaic_eraser_c").send();
            } else {
                EventTracker.event("mosaic_eraser_c").send();
            } mosaicView.setBrush(eraserBrush);
        } else {
            if (currentBrush != null) {
                mosaicView.setBrush(currentBrush);
            } else {
                mosaicView.setBrush(normalMosaicBrush);
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // A click is ignored until both the adapter and the target view exist, so it neither
        // updates the selection nor sends an event.
        if (itemAdapter == null || mosaicView == null) return;
        itemAdapter.setSelectedPosition(position);
        // Picking a style makes the same seek-button selection as resetToDefault.
        seekController.selectButton(2, false);
        // The switch goes by item id and not by position; in collage and template bars, position 0
        // is id 1, so the two differ by one. Ids outside 0 to 4 leave both the brush and
        // currentBrush unchanged.
        switch (itemAdapter.getItemAt(position).itemId) {
            case 0:
                mosaicView.setBrush(normalMosaicBrush);
                currentBrush = normalMosaicBrush;
                break;
            case 1:
                mosaicView.setBrush(bitmapBrushStyle2);
                currentBrush = bitmapBrushStyle2;
                break;
            case 2:
                mosaicView.setBrush(bitmapBrushStyle3);
                currentBrush = bitmapBrushStyle3;
                break;
            case 3:
                mosaicView.setBrush(bitmapBrushStyle4);
                currentBrush = bitmapBrushStyle4;
                break;
            case 4:
                mosaicView.setBrush(bitmapBrushStyle5);
                currentBrush = bitmapBrushStyle5;
                break;
        } selectedStyle = position;
        // The event records the adapter position and not the item id. Collage and template bars
        // both send the collage event name.
        if (barType == BarType.EDIT) {
            EventTracker.event("mosaic_c")
                    .put("eb_key1", String.valueOf(position))
                    .send();
        } else {
            EventTracker.event("collage_mosaic_c")
                    .put("eb_key1", String.valueOf(position))
                    .send();
        }
    }

    /**
     * Holds the adapter position of the last clicked item. It is 0 until the first click, and
     * resetToDefault does not clear it.
     */
    private int selectedStyle;
    public int getStatisticsValue() {
        return selectedStyle;
    }

    @Override
    protected int getEditFun() {
        // Returns this bar's own view id.
        return R.id.view_mosaic_bar;
    }
}
