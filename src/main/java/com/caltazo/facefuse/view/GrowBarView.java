/*
 * Shows a grid of effect categories and reports the chosen one to an OnBarClickListener.
 * setBarType builds the adapter and layout and marks the category for the given type. Until
 * setBarType has run, selectPosition does nothing because no adapter exists. A tap that changes
 * the selection needs a network connection and passes the item's id, not its position, to the
 * listener.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltazo.alter.adapter.SelectableListAdapter;
import com.utils.sdk.NetworkUtils;

import faceart.photo.editor.pro.face.camera.R;

import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.FaceConfig;
import unnamed.ToastUtil;

public class GrowBarView extends RelativeLayout implements BaseRecyclerAdapter.ItemClickListener {
    private SelectableListAdapter adapter;
    /**
     * The column count is 4 when the exotic category is enabled and 3 otherwise, so each item list
     * fills exactly one row.
     */
    private int spanCount = 3;

    public enum BarType {
        AGE, EXPRESSION, GENDER, RACE
    }

    public GrowBarView(Context context) {
        super(context);
    }

    public GrowBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GrowBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Replaces the adapter and layout manager on every call, choosing the four-item list when
     * FaceConfig enables the exotic option. AGE, EXPRESSION and GENDER map to positions 0, 1 and
     * 2; any other type, RACE included, maps to 3.
     */
    public void setBarType(BarType type) {
        RecyclerView bottomView = findViewById(R.id.grow_bar_rv);
        if (FaceConfig.getInstance().isExoticEnabled()) {
            this.spanCount = 4;
            this.adapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_face_bar, Arrays.asList(fullBarItems));
        } else {
            this.spanCount = 3;
            this.adapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_face_bar, Arrays.asList(basicBarItems));
        }
        bottomView.setLayoutManager(new GridLayoutManager(getContext(), this.spanCount, GridLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(this);
        bottomView.setAdapter(adapter);
        // Clears the stored index before the position for the type is applied.
        selectPosition(-1);
        if (type == BarType.AGE) {
            selectPosition(0);
        } else if (type == BarType.EXPRESSION) {
            selectPosition(1);
        } else if (type == BarType.GENDER) {
            selectPosition(2);
        } else {
            selectPosition(3);
        }
    }

    /**
     * Item ids equal their positions in both lists, so the id sent to the listener matches the
     * tapped position.
     */
    private static final SelectableListAdapter.SelectableItem[] basicBarItems = {
            new SelectableListAdapter.SelectableItem(0, R.drawable.icon_face_old, R.string.face_aging),
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_face_expression, R.string.face_expression),
            new SelectableListAdapter.SelectableItem(2, R.drawable.icon_face_gender, R.string.face_gender)
    };

    private static final SelectableListAdapter.SelectableItem[] fullBarItems = {
            new SelectableListAdapter.SelectableItem(0, R.drawable.icon_face_old, R.string.face_aging),
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_face_expression, R.string.face_expression),
            new SelectableListAdapter.SelectableItem(2, R.drawable.icon_face_gender, R.string.face_gender),
            new SelectableListAdapter.SelectableItem(3, R.drawable.icon_face_exotic, R.string.face_exotice)
    };

    public interface OnBarClickListener {
        void onItemSelected(int id);
    }

    private OnBarClickListener listener;
    private int selectedIndex;

    /**
     * Does nothing without both an adapter and a listener, or when the tapped position is already
     * selected. When offline it shows a toast and returns before changing the selection, so the
     * old item stays marked.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (adapter != null && listener != null) {
            if (position != selectedIndex) {
                if (!NetworkUtils.isConnected(getContext())) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.face_error_no_network_toast));
                    return;
                }
                selectPosition(position);
                listener.onItemSelected(adapter.getItemAt(position).itemId);
            }
        }
    }

    /**
     * Keeps selectedIndex and the adapter's highlighted position in step, so onItemClick compares
     * taps against what is shown.
     */
    public void selectPosition(int position) {
        if (adapter == null) return;
        selectedIndex = position;
        adapter.setSelectedPosition(position);
    }

    public void setOnGrowBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }
}
