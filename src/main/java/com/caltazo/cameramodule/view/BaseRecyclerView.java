/*
 * Plain RecyclerView subclass offering the code constructor and the attribute constructor that
 * layout inflation calls.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView the panels and pages build in code or declare in layouts.
 */
public class BaseRecyclerView extends RecyclerView {
    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
