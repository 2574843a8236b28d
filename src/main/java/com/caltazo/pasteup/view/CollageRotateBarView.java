/*
 * Shows a bar of four icons in a single-row grid. A tap looks up the item's itemId, calls rotate
 * left, rotate right, flip vertical or flip horizontal on the RotationView given through
 * setRotationView, and logs an analytics event naming the direction. The items come from the fixed
 * rotateItems array, handed to the adapter in onFinishInflate. Clicks are ignored before the
 * adapter exists or while isCopyFuc is true. The rotation view must be set before the first tap,
 * because the click handler calls it without a check.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.RotationView;
import com.caltazo.alter.view.base.BaseBarView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.EventTracker;

public class CollageRotateBarView extends BaseBarView implements BaseRecyclerAdapter.ItemClickListener {

    private SelectableListAdapter adapter;

    public CollageRotateBarView(Context context) {
        super(context);
    }

    public CollageRotateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageRotateBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.rotate_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.rotate_rv};
    }

    // 默认的集合
    private SelectableListAdapter.SelectableItem[] rotateItems = new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(0, R.drawable.icon_rotate_90l, 0), // 向左旋转
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_rotate_90r, 0), // 向右旋转
            new SelectableListAdapter.SelectableItem(2, R.drawable.icon_rotate_symetry_ud, 0),
            new SelectableListAdapter.SelectableItem(3, R.drawable.icon_rotate_symetry_lr, 0),
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 初始化Rv的显示
        RecyclerView rv = (RecyclerView) findViewById(R.id.rotate_rv);
        // Span count equals the item count, so all four icons sit in one row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), rotateItems.length);
        rv.setLayoutManager(manager);
        // The array is copied into a resizable ArrayList; the adapter gets its own list rather
        // than a fixed-size view of the array.
        adapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_rotate_bar, new ArrayList<>(Arrays.asList(rotateItems)));
        adapter.setItemClickListener(this);
        rv.setAdapter(adapter);
    }

    @Override
    public void resetToDefault() {
        // Back to the default state, in which taps rotate and flip.
        isCopyFuc = false;
    }

    /* 对外提供操作 */
    private RotationView rotationView;

    public void setRotationView(RotationView rotationView) {
        this.rotationView = rotationView;
    }

    /**
     * While true, every item tap is swallowed; resetToDefault sets it back to false.
     */
    private boolean isCopyFuc = false;
    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) {
            return;
        }
        if (isCopyFuc) {
            return;
        }
        // The action is chosen by itemId rather than by position, so the mapping survives if the
        // list order changes.
        int id = adapter.getItemAt(position).itemId;
        switch (id) {
            // Ids 0 to 3 match the entries of rotateItems; each branch performs its transform
            // before logging the same event with a direction value, and any other id does nothing.
            case 0:
                rotationView.rotateLeft();
                EventTracker.event("collage_single_rotate_c")
                        .addParam("eb_key1","left")
                        .track();
                break;
            case 1:
                rotationView.rotateRight();
                EventTracker.event("collage_single_rotate_c")
                        .addParam("eb_key1","right")
                        .track();
                break;
            case 2:
                rotationView.flipVertical();
                EventTracker.event("collage_single_rotate_c")
                        .addParam("eb_key1","vertical")
                        .track();
                break;
            case 3:
                rotationView.flipHorizontal();
                EventTracker.event("collage_single_rotate_c")
                        .addParam("eb_key1","horizontal")
                        .track();
                break;
            default:
                break;
        }
    }

    @Override
    protected void hideGuide() {
        super.hideGuide();
    }

    @Override
    protected int getEditFun() {
        return R.id.rotate_bar;
    }
}
