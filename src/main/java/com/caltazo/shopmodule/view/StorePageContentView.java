/*
 * Builds one store page as a full-size vertical list of a category group's categories, with a thin
 * shadow strip laid over the top edge.
 */
package com.caltazo.shopmodule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.meltador.appliances.DensityUtil;
import com.caltazo.cameramodule.view.BaseRecyclerView;
import com.caltazo.shopmodule.bean.CategoryGroupBean;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.StoreCategoryAdapter;

@SuppressLint("ViewConstructor")
public class StorePageContentView extends FrameLayout {
    private CategoryGroupBean pageBean;
    private BaseRecyclerView recyclerView;
    private StoreCategoryAdapter adapter;

    public StorePageContentView(Context context, CategoryGroupBean bean) {
        super(context);

        initViews();
        bindData(bean);
    }

    private void initViews() {
        recyclerView = new BaseRecyclerView(getContext());
        // -1 is MATCH_PARENT for both width and height.
        addView(recyclerView, -1, -1);

        View shadowView = new View(getContext());
        shadowView.setBackgroundResource(R.drawable.shadow_top);
        int shadowHeight = DensityUtil.dpToPx(getContext(), 3.0F);
        // Added after the list, so the FrameLayout draws the 3dp shadow over the list's top edge.
        addView(shadowView, -1, shadowHeight);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Each call builds a new adapter from the bean's categories and sourceTag and replaces the old
     * one. The bean must not be null.
     */
    public void bindData(CategoryGroupBean bean) {
        pageBean = bean;

        adapter = new StoreCategoryAdapter(getContext(), pageBean.categories, pageBean.sourceTag);
        recyclerView.setAdapter(adapter);
    }
}
