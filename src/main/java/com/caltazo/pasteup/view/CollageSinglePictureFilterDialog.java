/*
 * Previews one collage picture under a filter. The base filter group plus the chosen filter is
 * rendered off the main thread with GPUImage, and the result replaces the picture in a
 * non-zoomable PhotoView. A request counter shared by setImageWithFilters, onFilterChanged and the
 * render callbacks makes only the newest render's bitmap stick. On save, the chosen filter and its
 * rendered bitmap go to a FilterSavedListener, and the dialog dismisses on save or cancel. The
 * views exist only after onCreate, so setImageWithFilters must come after it.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.meltador.appliances.ThreadUtils;
import com.meltador.photoimageview.PhotoView;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageFilterGroupOptimize;
import com.caltazo.alter.view.EditFinishListener;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.cameramodule.view.LongTimeLoadingView;
import com.caltazo.shopmodule.activity.InnActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;

import unnamed.EventTracker;

public class CollageSinglePictureFilterDialog extends BaseDialog implements EditFinishListener, CollageSinglePictureFilterBarView.OnFilterChangedListener {

    private PhotoView photoView;
    private CollageSinglePictureFilterBarView filterBarView;
    private GPUImageFilterGroup currentFilterGroup;
    private GPUImageFilter currentFilter;
    private Bitmap originalBitmap;
    private Bitmap filteredBitmap;
    /**
     * Generation counter for renders. A finished render is kept only if the number it captured
     * still equals this one.
     */
    private int renderRequest;
    private GPUImage gpuImage;
    private FilterSavedListener filterSavedListener;
    /**
     * Held so it can be handed to the bar in onCreate when it is set before the dialog is created.
     */
    private InnActivity.TabSelectListener storeClickListener;

    private LongTimeLoadingView loadingView;


    public CollageSinglePictureFilterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_collage_picture_filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gpuImage = new GPUImage(getContext());

        photoView = (PhotoView) findViewById(R.id.collage_filter_view);
        photoView.getAttacher().setZoomable(false);

        filterBarView = (CollageSinglePictureFilterBarView) findViewById(R.id.filter_bar);
        filterBarView.setBarType(BaseBarView.BarType.EDIT);
        filterBarView.setOnFilterChangedListener(this);
        filterBarView.setOnEditFinishListener(this);

        filterBarView.setStoreEnterClickListenter(storeClickListener);

        loadingView = (LongTimeLoadingView) findViewById(R.id.loading_view);

    }


    /**
     * Clears the old result and bumps renderRequest, so any render still running for the previous
     * picture is dropped. With a last filter, the bar is asked to apply it. With none but a
     * non-empty group, the group alone is rendered. Otherwise the original is shown unfiltered.
     */
    public void setImageWithFilters(GPUImageFilterGroup filterGroup, GPUImageFilter lastFilter, Bitmap originalBitmap) {

        currentFilterGroup = filterGroup;
        currentFilter = lastFilter;
        this.originalBitmap = originalBitmap;
        filteredBitmap = null;
        renderRequest++;
        filterBarView.resetToDefault();

        photoView.setImageBitmap(originalBitmap);
        photoView.getAttacher().resetMatrix();

        if (null != lastFilter) {
            filterBarView.applyFilter(lastFilter);

        } else if (null != filterGroup && filterGroup.getFilters().size() > 0) {
            onFilterChanged(lastFilter);
        }
    }

    @Override
    public void onEditFinish(boolean isCanceled, int faceLocatedStatus) {

        if (!isCanceled) {
            EventTracker.newEvent("collage_single_filter_save_c")
                    .addParam("eb_key1", filterBarView.getCurrentFilterName())
                    .send();
        }

        dismiss();

        // A save is reported only when both a chosen filter and its finished render exist. A
        // cancel, a null filter or a render still in flight reports nothing.
        if (!isCanceled && filterSavedListener != null) {
            if (currentFilter != null && filteredBitmap != null)
                filterSavedListener.onFilterSaved(currentFilter, filteredBitmap);
        }
    }

    public void setFilterSavedListener(FilterSavedListener listener) {
        filterSavedListener = listener;
    }

    /**
     * Both bar helpers check for null because the bar is looked up only in onCreate.
     */
    public void resetFilterBar() {
        if (null != filterBarView) {
            filterBarView.initController();
        }
    }


    public void setFilterBarData(String data) {
        if (null != filterBarView) {
            filterBarView.setEnterFuncData(data);
        }
    }

    @Override
    public void onFilterChanged(GPUImageFilter filter) {
        currentFilter = filter;
        filteredBitmap = null;
        // Example: a render captures 3, then the user picks another filter, making the counter 4.
        // When render 3 returns, 3 != 4, so its bitmap is discarded, while render 4's bitmap is
        // shown.
        final int request = ++renderRequest;

        GPUImageFilterGroupOptimize filterGroup;
        if (null != currentFilterGroup) {
            // The group's filters are copied into a new group, so adding the chosen filter does
            // not change currentFilterGroup across repeated picks.
            ArrayList<GPUImageFilter> filters = new ArrayList<>(currentFilterGroup.getFilters());
            filterGroup = new GPUImageFilterGroupOptimize(filters);
        } else {
            filterGroup = new GPUImageFilterGroupOptimize();
        }

        if (null != filter) {
            filterGroup.addFilter(filter);
        }

        loadingView.setVisibility(View.VISIBLE);

        // Render the filtered bitmap in the background, then show it on the main thread
        ThreadUtils.runSerially(new Runnable() {
            @Override
            public void run() {

                // This runs off the main thread. filteredBitmap is set on the main thread, and only
                // by the render for the latest request.
                final Bitmap result = gpuImage.getBitmapWithFilterApplied(originalBitmap, filterGroup);

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (request == renderRequest) {
                            filteredBitmap = result;
                            photoView.setImageBitmap(filteredBitmap);
                        }
                        // The loading view is hidden after every finished render, whether or not
                        // its result was kept.
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    public void setStoreClickListener(InnActivity.TabSelectListener storeClickListener) {
        this.storeClickListener = storeClickListener;

        if (null != filterBarView) {
            filterBarView.setStoreEnterClickListenter(storeClickListener);
        }

    }


    public interface FilterSavedListener {
        void onFilterSaved(GPUImageFilter gpuImageFilter, Bitmap bitmap);
    }
}
