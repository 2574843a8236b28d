/*
 * Shows a horizontal, scrollable strip of tool buttons and reports which tool the user tapped.
 * setBarType picks one of three fixed item arrays. It builds a SelectableListAdapter over that
 * array, registers this view for item clicks, and attaches a scroll listener that sends an
 * analytics event. setBarType must run after the view's children exist, because it looks up
 * edit_bar_rv. Until it runs, the adapter is null and every other public method returns without
 * doing anything. A tap selects the tapped position and then passes that item's itemId to the
 * OnEditBarClickListener.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;

import com.caltazo.alter.adapter.SelectableListAdapter;
import unnamed.BaseRecyclerAdapter;
import unnamed.EventTracker;

/**
 * 编辑页底部bar
 */
public class EditBarView extends RelativeLayout implements BaseRecyclerAdapter.ItemClickListener {

    /**
     * Receives item ids from onItemClick. While it is null, taps are ignored completely, so the
     * tapped item is not selected either.
     */
    private OnEditBarClickListener clickListener;
    /**
     * Stays null until setBarType runs, and is replaced each time setBarType runs. Every public
     * method checks it first.
     */
    private SelectableListAdapter adapter;
    /**
     * Tools for the single-photo bar, seven entries. Each entry holds an item id, an icon and a
     * label resource.
     */
    private static final SelectableListAdapter.SelectableItem[]
            editBarItems = new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(R.id.adjust_bar, R.drawable.icon_edit_bar_adjust, R.string.edit_bar_adjust),
            new SelectableListAdapter.SelectableItem(R.id.crop_bar, R.drawable.icon_edit_bar_cutting, R.string.edit_bar_crop),
            new SelectableListAdapter.SelectableItem(R.id.rotate_bar, R.drawable.icon_edit_bar_rotate, R.string.edit_bar_rotate),
            new SelectableListAdapter.SelectableItem(R.id.view_beauty_bar, R.drawable.icon_edit_bar_body, R.string.edit_bar_beauty),
            new SelectableListAdapter.SelectableItem(R.id.text_choose_bar, R.drawable.icon_edit_bar_text, R.string.edit_bar_text),
            new SelectableListAdapter.SelectableItem(R.id.view_mosaic_bar, R.drawable.icon_edit_bar_mosaic, R.string.edit_bar_mosaic),
            new SelectableListAdapter.SelectableItem(R.id.view_blur_bar, R.drawable.icon_edit_bar_vague, R.string.edit_bar_blur),
    };

    /**
     * The last entry is the add item. ensureAddItem depends on that position when it puts the add
     * item back.
     */
    private static final SelectableListAdapter.SelectableItem[]
            collageBarItems = new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(R.id.collage_choose_bar, R.drawable.icon_collage_template, R.string.edit_bar_collage),
            new SelectableListAdapter.SelectableItem(R.id.collage_border_bar, R.drawable.icon_collage_frame, R.string.edit_bar_border),
            new SelectableListAdapter.SelectableItem(R.id.collage_bg_bar, R.drawable.icon_collage_bg, R.string.edit_bar_background),
            new SelectableListAdapter.SelectableItem(R.id.text_choose_bar, R.drawable.icon_edit_bar_text, R.string.edit_bar_text),
            new SelectableListAdapter.SelectableItem(R.id.view_mosaic_bar, R.drawable.icon_edit_bar_mosaic, R.string.edit_bar_mosaic),
            new SelectableListAdapter.SelectableItem(R.id.adjust_bar, R.drawable.icon_edit_bar_adjust, R.string.edit_bar_adjust),
            new SelectableListAdapter.SelectableItem(R.id.collage_media_add, R.drawable.icon_collage_add, R.string.edit_bar_add),
    };

    /**
     * Four entries. Unlike the collage array, it has no add item.
     */
    private static final SelectableListAdapter.SelectableItem[]
            templateBarItems = new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(R.id.template_choose_bar, R.drawable.icon_poster_templet_b, R.string.edit_bar_template),
            new SelectableListAdapter.SelectableItem(R.id.text_choose_bar, R.drawable.icon_edit_bar_text, R.string.edit_bar_text),
            new SelectableListAdapter.SelectableItem(R.id.view_mosaic_bar, R.drawable.icon_edit_bar_mosaic, R.string.edit_bar_mosaic),
            new SelectableListAdapter.SelectableItem(R.id.adjust_bar, R.drawable.icon_edit_bar_adjust, R.string.edit_bar_adjust),
    };

    /**
     * Any value other than COLLAGE or TEMPLATE, including null, falls through to the EDIT branch
     * of setBarType.
     */
    public enum BarType {
        EDIT, COLLAGE, TEMPLATE
    }

    /**
     * itemId is the SelectableItem id of the tapped entry, for example R.id.crop_bar.
     */
    public interface OnEditBarClickListener {
        void onItemClick(int itemId);
    }

    public void setOnEditBarClickListener(OnEditBarClickListener l) {
        this.clickListener = l;
    }

    public EditBarView(Context context) {
        super(context);
    }

    public EditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Sets a horizontal layout manager and a new adapter on the inner RecyclerView. The collage
     * and template bars also start with their first item selected.
     */
    public void setBarType(BarType barType) {
        RecyclerView rv = findViewById(R.id.edit_bar_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 切换不同的编辑bar样式（编辑、拼图还是模板）
        if (barType == BarType.COLLAGE) {
            // The array is copied into a resizable ArrayList, which the EDIT branch does not do.
            // This lets the list given to the adapter grow or shrink when the add item is inserted
            // or removed.
            ArrayList<SelectableListAdapter.SelectableItem> itemList = new ArrayList<>(Arrays.asList(collageBarItems));
            adapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_collage_bar, itemList);
            adapter.setOnItemClickListener(this);
            rv.setAdapter(adapter);
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // A state of 0 is RecyclerView.SCROLL_STATE_IDLE, so one event is sent each
                    // time a scroll comes to rest.
                    if (newState == 0) {
                        EventTracker.event("collage_slide_o").send();
                    }
                }
            });
            // Selection is cleared with -1 before position 0 is selected, so the bar passes
            // through an unselected state and ends with the first tool selected.
            selectItemAt(-1);
            selectItemAt(0);
        } else if (barType == BarType.TEMPLATE) {
            ArrayList<SelectableListAdapter.SelectableItem> itemList = new ArrayList<>(Arrays.asList(templateBarItems));
            adapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_collage_bar, itemList);
            adapter.setOnItemClickListener(this);
            rv.setAdapter(adapter);
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == 0) {
                        EventTracker.event("template_slide_o").send();
                    }
                }
            });
            selectItemAt(-1);
            selectItemAt(0);
        } else {
            // Arrays.asList returns a fixed-size list backed by the static array. No item starts
            // selected in this bar.
            adapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_edit_bar, Arrays.asList(editBarItems));
            adapter.setOnItemClickListener(this);
            rv.setAdapter(adapter);
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == 0) {
                        EventTracker.event("edit_slide_o").send();
                    }
                }
            });
        }
    }

    /**
     * Finds the item by a linear scan and selects only the first match. If no item has that id,
     * nothing changes. For example, R.id.adjust_bar selects index 5 in the collage bar but index 0
     * in the edit bar.
     */
    public void selectItemByAction(int itemId) {
        if (adapter == null)
            return;
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (adapter.getItemAt(i).itemId == itemId) {
                selectItemAt(i);
                break;
            }
        }
    }

    /**
     * 选中指定项
     *
     * @param position 列表索引
     */
    public void selectItemAt(int position) {
        if (adapter == null)
            return;
        // -1 means no selection, and clearSelection relies on this.
        adapter.setSelectedPosition(position);
    }

    public void clearSelection() {
        if (adapter == null)
            return;
        adapter.setSelectedPosition(-1);
    }

    /**
     * Finds the add item by its label resource, not by its id. If no item has that label, the last
     * collage entry is appended at index itemCount. This happens in whichever bar is showing, so
     * the template bar would get it as a fifth item.
     */
    public void ensureAddItem() {
        if (adapter == null)
            return;
        int itemCount = adapter.getItemCount();
        boolean needAddMenu = true;
        for (int i = 0; i < itemCount; i++) {
            SelectableListAdapter.SelectableItem item = adapter.getItemAt(i);
            if (item.textRes == R.string.edit_bar_add) {
                needAddMenu = false;
                break;
            }
        }
        if (needAddMenu)
            adapter.addItem(itemCount, collageBarItems[collageBarItems.length - 1]);
    }

    /**
     * Removes only the first item whose label is edit_bar_add. It does nothing when there is no
     * such item.
     */
    public void removeAddItem() {
        if (adapter == null)
            return;
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            SelectableListAdapter.SelectableItem item = adapter.getItemAt(i);
            if (item.textRes == R.string.edit_bar_add) {
                adapter.remove(i);
                break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both conditions are checked before selecting, so without a listener the tapped item does
        // not become selected.
        if (adapter == null || clickListener == null)
            return;
        selectItemAt(position);
        clickListener.onItemClick(adapter.getItemAt(position).itemId);
    }

}
