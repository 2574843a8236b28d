/*
 * A page that is just a vertical RecyclerView filling the frame. Its rows come from a
 * LocalResAdapter built from the bean's list and the clickable flag.
 */
package com.caltazo.shopmodule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.caltazo.shopmodule.bean.NamedItemListBean;

import unnamed.LocalResAdapter;

/**
 * One page of the local resources: the installed packages of one type, each opening its detail
 * screen (with the apply button when clickable) or deleted from its row.
 */
@SuppressLint("ViewConstructor")
public class LocalPageContentView extends FrameLayout {

    public LocalPageContentView(Context context, NamedItemListBean bean, boolean clickable) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // bean.items is passed as is, so the adapter works on the same list object the page was
        // built with.
        list.setAdapter(new LocalResAdapter(context, bean.items, clickable));
        addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
