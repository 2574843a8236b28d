/*
 * Selection bar that shows face items in a three-column grid. A click records its position,
 * reports the item to the base-class listener and marks only that item as selected. setData must
 * run before any click, because it creates the adapter that the click handler reads. This bar
 * keeps its own selectedIndex2, separate from the base selectedIndex.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caltazo.facefuse.adapter.TrailAgeAdapter;
import com.caltazo.facefuse.bean.FaceBean;
import com.caltazo.facefuse.view.base.BaseFaceSecondBarView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrailAgeBarView extends BaseFaceSecondBarView implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Position of the last click, which can also be set from outside; setting it does not change
     * the items' selected flags.
     */
    private int selectedIndex2;

    private RecyclerView recyclerView;
    private TrailAgeAdapter adapter;

    public TrailAgeBarView(Context context) {
        super(context);
        initView();
    }

    public TrailAgeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrailAgeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_face_merge_base_bar, this);
        recyclerView = (RecyclerView) findViewById(R.id.face_age_rv);
    }

    public void setData(FaceBean[] faceBeans) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        // The adapter gets a copy of the array's list, so later changes to the array's slots do
        // not reach it.
        adapter = new TrailAgeAdapter(R.layout.item_rv_trail, getContext(), new ArrayList<>(Arrays.asList(faceBeans)));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public int getSel() {
        return selectedIndex2;
    }

    public void setSel(int sel) {
        this.selectedIndex2 = sel;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is recorded even when no listener is set; the flag changes and redraws
        // happen only when there is one.
        selectedIndex2 = position;
        if (listener != null) {
            FaceBean faceBean = (FaceBean) this.adapter.getData().get(position);
            listener.onItemSelected(faceBean);
            List<FaceBean> beans = this.adapter.getData();
            for (int i = 0; i < beans.size(); i++) {
                FaceBean bean = beans.get(i);
                bean.setSelected(i == position);
                // Each row gets its own change notice with the bean as payload, so every row
                // refreshes its selected state.
                this.adapter.notifyItemChanged(i, bean);
            }
        }
    }
}
