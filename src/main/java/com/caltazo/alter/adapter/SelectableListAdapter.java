/*
 * RecyclerView adapter for items that carry a selected flag, an icon resource and a text resource.
 * Each row's item view, image and text are bound to that flag, and the image or text is hidden
 * when its resource is 0. Selection is kept in two places: each item's selected flag and the
 * adapter's selectedPosition. setSelectedPosition clears every flagged item and marks one,
 * notifying only the rows that changed. resetAndSelect resets all items, marks one and redraws
 * everything. getSelectedItem reads only the stored index.
 */
package com.caltazo.alter.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ItemViewHolder;

public class SelectableListAdapter<T extends SelectableListAdapter.SelectableItem> extends BaseRecyclerAdapter {

    @LayoutRes
    private int layoutRes;

    /**
     * Starts at 0; each constructor then sets it to match the items it marks, or -1 for none.
     */
    private int selectedPosition = 0;


    public SelectableListAdapter(Context context, @LayoutRes int layoutRes, List<T> datas) {
        super(context, datas);
        this.layoutRes = layoutRes;
        selectedPosition = -1;
    }

    /**
     * With defaultSelect -1, selectPosition does nothing. Because the field still holds 0,
     * setSelectedPosition(-1) gets past its equality check and clears any selected flags the items
     * already carry. Any other value marks that item, and an index outside the list throws from
     * dataList.get.
     */
    public SelectableListAdapter(Context context, @LayoutRes int layoutRes, List<T> datas, int defaultSelect) {
        super(context, datas);
        this.layoutRes = layoutRes;
        selectPosition(defaultSelect);
        if (defaultSelect == -1) {
            setSelectedPosition(-1);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return layoutRes;
    }

    @Override
    public void bindData(ItemViewHolder holder, int position, Object item) {
        // The cast is unchecked, so an item that is not a SelectableItem fails when bindItem is
        // entered.
        bindItem(holder, position, (T) item);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The selected state is pushed to the row and to each child view so state-based drawables and
     * colors can follow it. A resource value of 0 means "none" and hides that view.
     */
    public void bindItem(ItemViewHolder holder, int position, T item) {
        holder.getItemView().setSelected(item.selected);

        // Either view may be absent from the layout, in which case that part is skipped. A view
        // with this id is assumed to be an ImageView.
        View imageView = holder.findView(R.id.item_img);
        if (imageView != null) {
            imageView.setVisibility(item.iconRes != 0 ? View.VISIBLE : View.GONE);
            if (item.iconRes != 0) {
                ((ImageView) imageView).setImageResource(item.iconRes);
            }
            imageView.setSelected(item.selected);
        }

        View textView = holder.findView(R.id.item_txt);
        if (textView != null) {
            textView.setVisibility(item.textRes != 0 ? View.VISIBLE : View.GONE);
            if (item.textRes != 0) {
                ((TextView) textView).setText(item.textRes);
            }
            textView.setSelected(item.selected);
        }
    }

    /**
     * The position must lie between 0 and size inclusive, or List.add throws.
     */
    public void addItem(int position, SelectableItem item) {
        dataList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Returns null for a null or empty list and for positions at or past the end. A negative
     * position still reaches dataList.get.
     */
    public T getItemAt(int position) {
        if (dataList != null && dataList.size() > 0 && position < dataList.size()) {
            return (T) dataList.get(position);
        }
        return null;
    }

    /**
     * Flags one item without clearing the others and without notifying, so each caller must do the
     * redraw itself.
     */
    private void selectPosition(int position) {
        if (position == -1) {
            return;
        }
        selectedPosition = position;
        ((SelectableItem) dataList.get(selectedPosition)).selected = true;
    }

    /**
     * Example: stored 2, call with 5. Every flagged item is cleared and redrawn, item 5 is flagged
     * and redrawn, and 5 is stored. Calling again with 5 returns at once. Any negative value only
     * clears the flags, and that value is stored.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        if (position >= 0) {
            for (int pos = 0; pos < dataList.size(); pos++) {
                if (((SelectableItem) dataList.get(pos)).selected) {
                    ((SelectableItem) dataList.get(pos)).selected = false;
                    notifyItemChanged(pos);
                }
            }
            ((SelectableItem) dataList.get(position)).selected = true;
            notifyItemChanged(position);
        } else {
            for (int pos = 0; pos < dataList.size(); pos++) {
                if (((SelectableItem) dataList.get(pos)).selected) {
                    ((SelectableItem) dataList.get(pos)).selected = false;
                    notifyItemChanged(pos);
                }
            }
        }
        selectedPosition = position;
    }

    public void resetAndSelect(int position) {
        for (Object item : dataList) {
            ((SelectableItem) item).reset();
        }
        // With -1 the stored index is cleared and the views are refreshed, so getSelectedItem
        // returns null.
        if (position == -1) {
            // no one selected
            selectedPosition = -1;
            notifyDataSetChanged();
            return;
        }
        // One full refresh covers both the cleared flags and the new selection.
        selectPosition(position);
        notifyDataSetChanged();
    }

    /**
     * Trusts the stored index, not the items' flags.
     */
    public SelectableItem getSelectedItem() {
        if (selectedPosition < 0) {
            return null;
        }
        return (SelectableItem) dataList.get(selectedPosition);
    }

    /**
     * position defaults to -1 and is set back to -1 by reset. No other shown code writes it.
     */
    public static class SelectableItem {

        public int itemId;

        public int position = -1;

        public boolean selected;

        @StringRes
        public int textRes;

        @DrawableRes
        public int iconRes;

        public SelectableItem() {

        }

        public SelectableItem(int itemId, int iconRes, int textRes) {
            this.itemId = itemId;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }

        public void reset() {
            selected = false;
            position = -1;
        }

    }

}
