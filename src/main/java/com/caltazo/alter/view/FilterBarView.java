/*
 * Hosts the filter panel in a bar view and applies the filter the user picks, either straight onto
 * a GPUImageView preview when one has been given through setGPUImageView, or through the
 * FilterChangeListener otherwise. onFinishInflate must run first, because setBarType, hideGuide,
 * initController and resetToDefault use filterPanel without a null check. A selection records the
 * filter name and the current filter. Before the filter is applied, any size-aware filters inside
 * it are told the preview's size. Parameter tweaks re-render the preview live, and the finished
 * value is pushed to the listener once dragging stops.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageView;
import com.library.gpuimage.OnFilterActualSizeChangeListener;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.cameramodule.bean.FilterBean;
import com.caltazo.cameramodule.view.ControlPanelFilterView;
import com.caltazo.shopmodule.activity.InnActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.FilterHolder;

public class FilterBarView extends BaseBarView implements ControlPanelFilterView.FilterCallback {
    /**
     * Bound in onFinishInflate; null until then.
     */
    private ControlPanelFilterView filterPanel;
    /**
     * Holds the name of the last selected filter; initController and resetToDefault leave it
     * unchanged.
     */
    private String filterName = "Original";
    private GPUImageView gpuImageView;
    /**
     * Last filter chosen in onFilterSelected, and the one re-sent to the listener when a parameter
     * drag stops; it can be null if the chosen bean had no filter.
     */
    private GPUImageFilter currentFilter;
    private InnActivity.TabSelectListener storeEnterListener;

    public FilterBarView(Context context) {
        this(context, null);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void setBarType(BarType barType) {
        super.setBarType(barType);
        // Edit bars use the edit panel layout; every other bar type falls back to the collage one.
        ControlPanelFilterView.FilterPosition position =
                barType == BarType.EDIT ? ControlPanelFilterView.FilterPosition.EDIT
                        : ControlPanelFilterView.FilterPosition.COLLAGE_BASE;
        filterPanel.setPosition(position);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        filterPanel = findViewById(R.id.filter_view);
        // Fills the panel from the holder's current list; initController and resetToDefault
        // instead reload it with loadFilterList(true).
        filterPanel.setData(FilterHolder.getInstance().getFilterList());
        filterPanel.setCallback(this);
        filterPanel.setOnFilterParamChangedListener(new ControlPanelFilterView.FilterParamListener() {
            @Override
            public void onParamChanged(int param) {
                if (gpuImageView != null) {
                    // Only the direct preview is redrawn while the value moves; the listener path
                    // gets no update until onParamStopped.
                    gpuImageView.requestRender();
                }
            }

            @Override
            public void onParamStopped(int param) {
                // Both checks are needed because a drag can end before any filter was selected or
                // when no listener is set.
                if (filterChangedListener != null && currentFilter != null) {
                    filterChangedListener.applyFilter(currentFilter);
                }
            }
        });
    }

    @Override
    public void setEnterFuncData(String content) {
        // Can be called before inflation, so the panel may still be null.
        if (null != filterPanel) {
            filterPanel.selectTitleByName(content);
        }
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.filter_label);
    }

    @Override
    protected int getEditFun() {
        return R.id.filter_bar;
    }

    public void setGPUImageView(GPUImageView gpuImageView) {
        this.gpuImageView = gpuImageView;
    }

    @Override
    protected void hideGuide() {
        super.hideGuide();
        filterPanel.stopScrolling();
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.rv_filter_title, R.id.rv_filter_content};
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null check covers visibility callbacks that arrive before onFinishInflate; hiding
        // the bar also closes any open parameter dialog.
        if (filterPanel != null && visibility != VISIBLE) {
            filterPanel.dismissParamDialog();
        }
    }

    /**
     * Closes the dialog, reloads the list and then shows the holder's default filter, preferring
     * the direct preview over the listener, the same way onFilterSelected chooses.
     */
    public void initController() {
        filterPanel.dismissParamDialog();
        filterPanel.setData(FilterHolder.getInstance().loadFilterList(true));
        if (gpuImageView != null) {
            gpuImageView.setFilter(FilterHolder.defaultFilter.gpuFilter);
            gpuImageView.requestRender();
        } else if (filterChangedListener != null) {
            filterChangedListener.applyFilter(FilterHolder.defaultFilter.gpuFilter);
        }
    }

    @Override
    public void resetToDefault() {
        filterPanel.dismissParamDialog();
        filterPanel.setData(FilterHolder.getInstance().loadFilterList(true));
    }

    @Override
    protected int getGuideFrom() {
        // The guide index is only given for the edit bar; other bars return -1.
        return barType == BarType.EDIT ? 4 : -1;
    }

    @Override
    public void onFilterSelected(FilterBean bean) {
        if (bean == null) {
            return;
        }
        if (barType == BarType.EDIT) {
            EventTracker.event("filter_c").param("eb_key1", bean.name).send();
        } else {
            EventTracker.event("collage_filter_c").param("eb_key1", bean.name).send();
        }
        //这里效果变更的时候，需要通知lightness等field的滤镜，设置基础信息
        filterName = bean.name;
        // Collects every filter that needs the output size, from a group's merged members and also
        // from the bean's filter itself, so a group that implements the interface is notified
        // along with its members.
        List<OnFilterActualSizeChangeListener> filters = new ArrayList<>();
        if (bean.gpuFilter instanceof GPUImageFilterGroup) {
            GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) bean.gpuFilter;
            List<GPUImageFilter> mergedFilters = filterGroup.getMergedFilters();
            for (GPUImageFilter filter : mergedFilters) {
                if (filter instanceof OnFilterActualSizeChangeListener) {
                    filters.add((OnFilterActualSizeChangeListener) filter);
                }
            }
        }
        if (bean.gpuFilter instanceof OnFilterActualSizeChangeListener) {
            filters.add((OnFilterActualSizeChangeListener) bean.gpuFilter);
        }
        for (OnFilterActualSizeChangeListener filter : filters) {
            if (null != gpuImageView) {
                // The rect spans the whole view, so for a 1080x1440 preview each filter gets width
                // 1080, height 1440 and the rect (0, 0, 1080, 1440); without a preview view, no
                // filter is told a size.
                RectF scale = new RectF(0, 0, gpuImageView.getWidth(), gpuImageView.getHeight());
                filter.onFilterActualSizeChanged(
                        gpuImageView.getWidth(),
                        gpuImageView.getHeight(),
                        scale);
            }
        }
        // Set before applying so that a later onParamStopped re-sends this filter even when it was
        // applied straight to the preview.
        currentFilter = bean.gpuFilter;
        // A null filter skips the preview and goes to the listener branch, which passes the null
        // on when a listener is set.
        if (null != gpuImageView && null != bean.gpuFilter) {
            gpuImageView.setFilter(bean.gpuFilter);
        } else if (filterChangedListener != null) {
            filterChangedListener.applyFilter(bean.gpuFilter);
        }
    }

    @Override
    public void onShopClicked() {
        if (null != storeEnterListener) {
            // Forwards the tab index 2 to the store listener, if one was set.
            storeEnterListener.onTabSelected(2);
        }
    }

    public String getCurrentFilterName() {
        return filterName;
    }

    private FilterChangeListener filterChangedListener;

    public void setOnFilterChangedListener(FilterChangeListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }

    public void setStoreEnterClickListenter(InnActivity.TabSelectListener listener) {
        this.storeEnterListener = listener;
    }

    public interface FilterChangeListener {
        void applyFilter(GPUImageFilter filter);
    }
}
