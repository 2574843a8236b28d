/*
 * Shows one store category group as a vertical list inside the main screen. setStore builds a
 * StoreCategoryAdapter from the group's categories and title, with "show more" enabled. Each
 * "event_main_ad" event from LiveEventBus asks the current adapter to refresh its ad items.
 * storeList is created in onFinishInflate, so setStore with a non-null store must come after
 * inflation.
 */
package com.caltazo.core.view;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.caltazo.shopmodule.bean.CategoryGroupBean;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.LiveEventBus;
import unnamed.StoreCategoryAdapter;

public class MainStoreLayout extends FrameLayout {
    private RecyclerView storeList;
    private CategoryGroupBean store;

    public MainStoreLayout(Context context) {
        this(context, null);
    }

    public MainStoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainStoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private StoreCategoryAdapter adapter;

    /**
     * The adapter is only replaced for a non-null store. With a null store and no earlier adapter,
     * nothing is refreshed.
     */
    public void setStore(CategoryGroupBean store) {
        this.store = store;
        if (this.store != null) {
            adapter = new StoreCategoryAdapter(getContext(), this.store.categories, this.store.title);
            adapter.enableShowMore();
            // Installing a new adapter discards the previous one along with its state.
            storeList.setAdapter(adapter);
        }
        if (adapter != null) {
            adapter.refreshAdItems();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setClipChildren(false);
        storeList = (RecyclerView) findViewById(R.id.main_store_list_rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(storeList.getContext());
        storeList.setLayoutManager(layoutManager);
        storeList.setNestedScrollingEnabled(false);
        storeList.setFocusableInTouchMode(false);
        storeList.setHasFixedSize(true);
        storeList.setFocusable(false);
        storeList.setClipChildren(false);
        // Installs whatever adapter exists at this point, which is null unless setStore has
        // already run.
        storeList.setAdapter(adapter);
        // The cast needs a context that implements LifecycleOwner. Any other context throws
        // ClassCastException before the null check is reached.
        LifecycleOwner activity = (LifecycleOwner) getContext();
        if (activity != null) {
            Observer<Object> observer = new Observer<Object>() {
                @Override
                public void onChanged(@Nullable Object o) {
                    if (adapter != null) {
                        adapter.refreshAdItems();
                    }
                }
            };
            // The observer reads the adapter field at event time, so it always refreshes the
            // adapter installed most recently.
            LiveEventBus.getInstance().getChannel("event_main_ad").observe(activity, observer);
        }
    }


}
