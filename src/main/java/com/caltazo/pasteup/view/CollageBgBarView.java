/*
 * Bar for choosing a collage background, with two tab buttons that switch one shared RecyclerView
 * between a grid of picture styles and a horizontal row of colors read from a color array
 * resource. The constructor builds the color list, and onFinishInflate binds the views, creates
 * both adapters and opens the picture tab, so it must run before any click is handled. An item
 * click marks that position in the active adapter and clears the other adapter. It then logs an
 * analytics event and passes the background resource id or the color to OnCollageBgChangeListener.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.CircleColorView;
import com.caltazo.alter.view.base.BaseBarView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.EventTracker;
import unnamed.ItemViewHolder;

public class CollageBgBarView extends BaseBarView implements BaseRecyclerAdapter.ItemClickListener, View.OnClickListener {
    private AppCompatImageView pictureButton;
    private AppCompatImageView colorButton;
    private TextView pictureIndicator;
    private TextView colorIndicator;
    private RecyclerView barRecyclerView;
    private ColorAdapter colorAdapter;
    private SelectableListAdapter pictureAdapter;
    /**
     * Grid position i maps to bgPictureResIds[i], so this array and bgPictureResIds must keep the
     * same length and order.
     */
    private SelectableListAdapter.SelectableItem[] pictureStyles = {
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_mosaic_style2, 0),
            new SelectableListAdapter.SelectableItem(2, R.drawable.icon_mosaic_style3, 0),
            new SelectableListAdapter.SelectableItem(3, R.drawable.icon_mosaic_style4, 0),
            new SelectableListAdapter.SelectableItem(4, R.drawable.icon_mosaic_style5, 0)};
    private int[] bgPictureResIds = { R.drawable.bg_mosaic_style2,
            R.drawable.bg_mosaic_style3, R.drawable.bg_mosaic_style4, R.drawable.bg_mosaic_style5};

    /**
     * Both indexes hold the last clicked position and are set back to 0 by resetToDefault.
     */
    private int selectedPicture = 0;
    private int selectedColor = 0;

    private OnCollageBgChangeListener listener;
    private List<SelectableListAdapter.SelectableItem> colorList;

    public CollageBgBarView(Context context) {
        this(context, null);
    }

    public CollageBgBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageBgBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // The list is built here, before inflation finishes, so that setupAdapters can hand it to
        // ColorAdapter in onFinishInflate.
        colorList = initController();
    }

    /**
     * Reads each entry of text_color_array as a color int, with 0 where the entry has no color,
     * and recycles the TypedArray once the loop ends.
     */
    private List<SelectableListAdapter.SelectableItem> initController() {
        TypedArray colors = getResources().obtainTypedArray(R.array.text_color_array);
        int size = colors.length();
        List<SelectableListAdapter.SelectableItem> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            SelectableListAdapter.SelectableItem item = new SelectableListAdapter.SelectableItem();
            // itemId stores the ARGB color itself, not an index, and ColorAdapter.bindItem and
            // onColorSelected both read it back as the color.
            item.itemId = colors.getColor(i, 0);
            list.add(item);
        }
        colors.recycle();
        return list;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pictureButton = (AppCompatImageView) findViewById(R.id.bg_picture);
        colorButton = (AppCompatImageView) findViewById(R.id.bg_color);
        pictureIndicator = (TextView) findViewById(R.id.bg_picture_indicator);
        colorIndicator = (TextView) findViewById(R.id.bg_color_indicator);
        barRecyclerView = (RecyclerView) findViewById(R.id.bg_bar_rv);


        // The adapters must exist before onClick(pictureButton) below, because that call installs
        // pictureAdapter.
        setupAdapters();

        pictureButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);

        // Neither button is selected yet at this point, so updateSelection's guard passes and the
        // picture tab becomes the initial view.
        onClick(pictureButton);

        barRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs one event each time scrolling settles, and the current adapter type tells
                // which tab was scrolled.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                EventTracker.event("collage_bg_slide_o")
                        .put("eb_key1", recyclerView.getAdapter() instanceof ColorAdapter ? "color" : "picture")
                        .report();

            }
        });
    }

    private void setupAdapters() {
        colorAdapter = new ColorAdapter(getContext(), R.layout.item_rv_collage_bg_color, colorList, 0);
        colorAdapter.setItemClickListener(this);

        // The picture adapter starts with -1, meaning no item selected, while the color adapter
        // above starts on position 0.
        pictureAdapter = new SelectableListAdapter<SelectableListAdapter.SelectableItem>(
                getContext(),
                R.layout.item_rv_collage_pic_bg_bar,
                new ArrayList<>(Arrays.asList(pictureStyles)),
                -1
        );
        pictureAdapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        updateSelection(v);
    }

    /**
     * The isSelected guard makes a tap on the tab that is already active do nothing, so the layout
     * manager and adapter are not replaced again.
     */
    private void updateSelection(View v) {
        if (v == pictureButton && !pictureButton.isSelected()) {
            pictureButton.setSelected(true);
            pictureIndicator.setSelected(true);

            colorButton.setSelected(false);
            colorIndicator.setSelected(false);

            // The span count equals the number of styles, so all four styles sit in a single grid
            // row.
            barRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), pictureStyles.length));
            barRecyclerView.setAdapter(pictureAdapter);

        } else if (v == colorButton && !colorButton.isSelected()) {
            pictureButton.setSelected(false);
            pictureIndicator.setSelected(false);

            colorButton.setSelected(true);
            colorIndicator.setSelected(true);

            barRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            barRecyclerView.setAdapter(colorAdapter);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks that arrive before onFinishInflate has created the adapters are ignored.
        if (pictureAdapter == null || colorAdapter == null) {
            return;
        }

        // Only one adapter shows a selection at a time. For example, tapping color 3 sets
        // colorAdapter to 3 and pictureAdapter to -1.
        if (pictureButton.isSelected()) {
            pictureAdapter.setSelectedPosition(position);
            colorAdapter.setSelectedPosition(-1);
        } else {
            pictureAdapter.setSelectedPosition(-1);
            colorAdapter.setSelectedPosition(position);
        }


        // The position is checked against the adapter's count before it is used to index
        // bgPictureResIds.
        if (pictureButton.isSelected() && position < pictureAdapter.getItemCount()) {
            selectedPicture = position;
            EventTracker.event("collage_bg_c")
                    .put("eb_key1", "picture")
                    .put("eb_key2", position)
                    .report();
            if (listener != null) {
                listener.onPictureSelected(bgPictureResIds[position], position);
            }
        } else if (colorButton.isSelected()) {
            selectedColor = position;
            EventTracker.event("collage_bg_c")
                    .put("eb_key1", "color")
                    .put("eb_key2", position)
                    .report();
            if (listener != null) {
                listener.onColorSelected(colorList.get(position).itemId, position);
            }
        }
    }

    @Override
    public void resetToDefault() {
        if (colorAdapter != null) {
            colorAdapter.resetAndSelect(0);
        }

        if (pictureAdapter != null) {
            pictureAdapter.resetAndSelect(0);
        }

        selectedPicture = 0;
        selectedColor = 0;

        updateSelection(pictureButton);
    }

    public void setOnCollageBgChangeListener(OnCollageBgChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getEditFun() {
        return R.id.collage_bg_bar;
    }

    public interface OnCollageBgChangeListener {
        void onPictureSelected(int bgResId, int posotion);

        void onColorSelected(int color, int position);
    }

    /**
     * Adds to the base binding by painting each item's itemId as the color of its CircleColorView.
     */
    static class ColorAdapter extends SelectableListAdapter {

        ColorAdapter(Context context, int layoutRes, List<SelectableItem> data, int selectedPosition) {
            super(context, layoutRes, data, selectedPosition);
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, SelectableItem item) {
            super.bindItem(holder, position, item);
            CircleColorView colorView = (CircleColorView) holder.getView(R.id.item_color_view);
            colorView.setColor(item.itemId);
        }
    }
}
