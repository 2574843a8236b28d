/*
 * Selection bar that fills a grid with getSpanCount columns from the array returned by
 * getDataList, building everything in the constructor. While offline, a click on any item except
 * the first is refused with a toast; otherwise the item goes to the listener and becomes the only
 * selected one. selectedIndex, set by key through setSel, is applied to the items' flags by
 * reloadData or refreshSelection.
 */
package com.caltazo.facefuse.view.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caltazo.facefuse.adapter.FaceListAdapter;
import com.caltazo.facefuse.bean.FaceBean;
import com.utils.sdk.NetworkUtils;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ToastUtil;

public class BaseMergeBarView extends BaseFaceSecondBarView {

    public enum FaceType {
        AGE,
        EXPRESSION,
        RACE
    }

    private RecyclerView recyclerView;
    private FaceListAdapter adapter;

    public BaseMergeBarView(Context context) {
        super(context);
        initView();
    }

    public BaseMergeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMergeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * This runs from the constructor, so subclass overrides of getSpanCount and getDataList are
     * called before the subclass's own fields are initialized and must not rely on them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_face_merge_base_bar, this);
        recyclerView = (RecyclerView) findViewById(R.id.face_age_rv);
        // 设置布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount(), LinearLayoutManager.VERTICAL, false));
        // Only the list is copied; the FaceBean objects are the same ones as in the array, so
        // flags set through the adapter show on them too.
        adapter = new FaceListAdapter(R.layout.item_rv_grow_bar, getContext(), new ArrayList<>(Arrays.asList(getDataList())));

        // Position 0 stays usable without a network, while other positions need a connection; when
        // no listener is set, a click changes nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                //======================No Network=======================================
                if (!NetworkUtils.isConnected(getContext()) && position != 0) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.face_error_no_network_toast));
                    return;
                }
                if (listener != null) {
                    FaceBean faceBean = (FaceBean) BaseMergeBarView.this.adapter.getData().get(position);
                    listener.onItemSelected(faceBean);
                    List<FaceBean> beans = BaseMergeBarView.this.adapter.getData();
                    for (int i = 0; i < beans.size(); i++) {
                        FaceBean bean = beans.get(i);
                        bean.setSelected(i == position);
                        BaseMergeBarView.this.adapter.notifyItemChanged(i, bean);
                    }
                }
            }
        });

        // 设置adapter
        recyclerView.setAdapter(adapter);
    }

    protected int getSpanCount() {
        return 3;
    }

    @Override
    public void reloadData() {
        super.reloadData();
        List<FaceBean> beans = adapter.getData();
        for (int i = 0; i < beans.size(); i++) {
            FaceBean bean = beans.get(i);
            // Only the item at selectedIndex ends up selected; an index outside the list leaves no
            // item selected.
            bean.setSelected(i == selectedIndex);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSelection() {
        List<FaceBean> beans = adapter.getData();
        for (int i = 0; i < beans.size(); i++) {
            FaceBean bean = beans.get(i);
            bean.setSelected(i == selectedIndex);
        }
        // This refreshes every row at once, unlike the per-row notices sent by the click handler.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSel(String item) {
        if (getDataList() != null) {
            for (int i = 0; i < getDataList().length; i++) {
                if (item.equals(getDataList()[i].getKey())) {
                    // There is no break, so with repeated keys the last match wins, and with no
                    // match selectedIndex keeps its old value. Only the index changes here;
                    // refreshSelection or reloadData updates the items.
                    selectedIndex = i;
                }
            }
        }
    }
}
