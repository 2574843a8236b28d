/*
 * Filter bar for a single collage picture, built around a ControlPanelFilterView. On inflate it
 * loads filters from FilterHolder and registers itself as the callback. Whenever a filter is
 * picked, or its parameter slider is released, it passes the GPUImageFilter to the
 * OnFilterChangedListener. It keeps the last chosen filter and its name, starting from "Original".
 * initController and resetToDefault close the parameter dialog and reload the filter data;
 * initController also reports the original filter. Shop taps go to the store listener.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.library.gpuimage.GPUImageFilter;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.cameramodule.bean.FilterBean;
import com.caltazo.cameramodule.view.ControlPanelFilterView;
import com.caltazo.shopmodule.activity.InnActivity;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.EventTracker;
import unnamed.FilterHolder;

/**
 * 拼图单张图片的滤镜栏的view
 */

public class CollageSinglePictureFilterBarView extends BaseBarView implements ControlPanelFilterView.FilterCallback {

    private ControlPanelFilterView filterView;
    private String currentFilterName = "Original";
    private OnFilterChangedListener filterChangedListener;
    private InnActivity.TabSelectListener storeListener;
    /**
     * Null until a filter is picked, so slider releases report nothing before then.
     */
    private GPUImageFilter currentFilter;


    public CollageSinglePictureFilterBarView(Context context) {
        this(context, null);
    }

    public CollageSinglePictureFilterBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageSinglePictureFilterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The filter view is only assigned here; hideGuide, initController and resetToDefault use
        // it without a null check and so need inflation to have happened.
        filterView = (ControlPanelFilterView) findViewById(R.id.filter_view);
        filterView.setPosition(ControlPanelFilterView.FilterPosition.COLLAGE_SINGLE_PICTURE);
        filterView.setData(FilterHolder.getInstance().getFilters());
        filterView.setCallback(this);
        filterView.setOnFilterParamChangedListener(new ControlPanelFilterView.FilterParamListener() {

            @Override
            public void onParamStopped(int curProgress) {
                // Only the slider release re-sends the current filter so the listener can apply
                // the new parameter; intermediate steps are ignored.
                if (filterChangedListener != null && currentFilter != null){
                    filterChangedListener.onFilterChanged(currentFilter);
                }
            }

            @Override
            public void onParamChanged(int curProgress) {
            }
        });
    }

    @Override
    public void setEnterFuncData(String facefun) {
        if (filterView != null) {
            // Ignored if called before inflation.
            filterView.selectTitleByName(facefun);
        }
    }

    public void applyFilter(GPUImageFilter filter) {
        if (filter != null && filterView != null) {
            filterView.syncWithFilter(filter);
        }
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.filter_label);
    }

    @Override
    protected void hideGuide() {
        super.hideGuide();
        filterView.stopScrolling();
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.rv_filter_title, R.id.rv_filter_content};
    }


    @Override
    protected void onVisibilityChanged(@NonNull View v, int visibility) {
        super.onVisibilityChanged(v, visibility);
        if (filterView != null) {
            // Closes the parameter dialog whenever the bar stops being visible.
            if (visibility != VISIBLE) {
                filterView.dismissParamDialog();
            }
        }
    }

    public void initController() {
        filterView.dismissParamDialog();
        filterView.setData(FilterHolder.getInstance().getFilters(true));
        if (filterChangedListener != null) {
            // Reports FilterHolder.Category.ORIGINAL so the listener resets the picture along with
            // the reloaded list.
            filterChangedListener.onFilterChanged(FilterHolder.Category.ORIGINAL);
        }
    }

    @Override
    public void resetToDefault() {
        filterView.dismissParamDialog();
        filterView.setData(FilterHolder.getInstance().getFilters(true));
    }

    @Override
    public void onFilterSelected(FilterBean filterBean) {
        // A null selection is ignored before anything is logged or stored.
        if (filterBean == null) {
            return;
        }

        EventTracker.event("collage_single_filter_c")
                .addParam("eb_key1", filterBean.name)
                .track();

        // Name and filter are stored before notifying, so getCurrentFilterName is already current
        // inside the listener.
        currentFilterName = filterBean.name;
        currentFilter = filterBean.gpuFilter;
        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(filterBean.gpuFilter);
        }
    }

    @Override
    public void onShopClicked() {
        if (storeListener != null) {
            storeListener.onTabSelected(2);
        }
    }

    public String getCurrentFilterName() {
        return currentFilterName;
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        this.filterChangedListener = listener;
    }

    public void setStoreEnterClickListenter(InnActivity.TabSelectListener listener) {
        this.storeListener = listener;
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(GPUImageFilter filter);
    }

    @Override
    protected int getEditFun() {

        return R.id.filter_bar;
    }

    @Override
    protected int getGuideFrom() {
        return 4;
    }
}
