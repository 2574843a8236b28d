/*
 * Holds one entry in a filter list: its display name, icon resource, GPUImage filter instance,
 * description, selection flag, sort position and category index.
 */
package com.caltazo.cameramodule.bean;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;

import com.common.MyApplication;
import com.library.gpuimage.GPUImageFilter;

public class FilterBean {
    public String name;
    @DrawableRes
    public int iconRes;
    public boolean selected;
    public GPUImageFilter gpuFilter;
    /**
     * The field initializer calls the application singleton for every instance, including those
     * built by the five-argument constructor, which then replaces this value with its own
     * argument.
     */
    public Resources resources = MyApplication.getInstance().getResources();
    public String description;
    public int sortOrder;
    /** The filter panel's title this filter is listed under: 0 for Original, category i at i + 1. */
    public int categoryIndex;

    /**
     * Leaves description null; sortOrder and categoryIndex keep 0 until assigned.
     */
    public FilterBean(String name, int iconRes, GPUImageFilter gpuFilter) {
        this.name = name;
        this.iconRes = iconRes;
        this.gpuFilter = gpuFilter;
    }


    public FilterBean(String name, String description, Resources resources, int iconRes, GPUImageFilter gpuFilter) {
        this.name = name;
        this.resources = resources;
        this.iconRes = iconRes;
        this.gpuFilter = gpuFilter;
        this.description = description;
    }
}
