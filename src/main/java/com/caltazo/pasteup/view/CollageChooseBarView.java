/*
 * Bar for choosing a collage template and an aspect ratio. Each tap on the ratio button moves to
 * AspectRatio.next, updates the icon and label, and notifies OnRatioChangeListener.
 * setCollageTemplates fills a horizontal list from the given templates and one extra empty
 * PolygonList. A click on an item the adapter reports as TYPE_ENTER opens store tab 3, and any
 * other click selects that template and passes it to OnCollageTemplateSelectedListener.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.pasteup.bean.AspectRatio;
import com.caltazo.pasteup.bean.PolygonList;
import com.caltazo.shopmodule.activity.InnActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.CollageTemplateAdapter;
import unnamed.EventTracker;

public class CollageChooseBarView extends BaseBarView implements BaseRecyclerAdapter.ItemClickListener, View.OnClickListener {
    private RecyclerView templateRecyclerView;
    private CollageChooseBarView.OnCollageTemplateSelectedListener templateSelectedListener;

    private ImageView ratioButton;
    private TextView radioText;
    private CollageTemplateAdapter templateAdapter;
    private List<PolygonList> templates;
    /**
     * The starting ratio, which initController shows on the button and label.
     */
    private AspectRatio currentRatio = AspectRatio.Presets.RATIO_1_1;
    private OnRatioChangeListener ratioChangeListener;
    private InnActivity.TabSelectListener storeEnterListener;

    public CollageChooseBarView(Context context) {
        this(context, null);
    }

    public CollageChooseBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageChooseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are bound here, so setCollageTemplates, which needs templateRecyclerView, must
        // be called after inflation.
        initController();
    }

    private void initController() {
        ratioButton = (ImageView) findViewById(R.id.ratio);
        radioText = (TextView) findViewById(R.id.radio_text);
        if (currentRatio != null) {
            ratioButton.setImageResource(currentRatio.iconRes);
            radioText.setText(currentRatio.label);
        }
        templateRecyclerView = (RecyclerView) findViewById(R.id.collage_template_recycler_view);
        templateRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ratioButton.setOnClickListener(this);
    }


    /**
     * templates must be non-null, because addAll reads it. Copying into a new list means that
     * appending the empty PolygonList leaves the caller's list unchanged, so the adapter holds
     * templates.size() + 1 items. A new adapter is built on every call, and it starts with
     * position 0 selected without notifying the listener.
     */
    public void setCollageTemplates(List<PolygonList> templates) {
        this.templates = templates;

        List<PolygonList> adapterList = new ArrayList<>();
        adapterList.addAll(this.templates);
        adapterList.add(new PolygonList());
        templateAdapter = new CollageTemplateAdapter(getContext(), adapterList);
        templateAdapter.setItemClickListener(this);
        templateRecyclerView.setAdapter(templateAdapter);
        templateAdapter.setSelectedPosition(0);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click on an enter-type item goes to the store listener and returns before the
        // selection changes, so the highlighted template stays the same.
        if (templateAdapter.getItemViewType(position) == CollageTemplateAdapter.TYPE_ENTER) {
            EventTracker.event("collage_layout_template_c").report();
            if (storeEnterListener != null) {
                storeEnterListener.onTabSelected(3);
            }
            return;
        }
        if (templateAdapter != null) {
            templateAdapter.setSelectedPosition(position);
            if (templateSelectedListener != null) {
                templateSelectedListener.onTemplateSelected((PolygonList) templateAdapter.getItem(position), position);
            }
        }
    }

    public void setOnCollageTemplateSelectedListener(CollageChooseBarView.OnCollageTemplateSelectedListener listener) {
        this.templateSelectedListener = listener;
    }

    public void setOnRatioChangeListener(OnRatioChangeListener listener) {
        ratioChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == ratioButton) {
            // Each tap moves one step from the current ratio, starting from RATIO_1_1.
            currentRatio = AspectRatio.next(currentRatio);
            ratioButton.setImageResource(currentRatio.iconRes);
            radioText.setText(currentRatio.label);
            if (ratioChangeListener != null) {
                ratioChangeListener.onRatioChanged(currentRatio);
            }
        }
    }

    public interface OnCollageTemplateSelectedListener {
        void onTemplateSelected(PolygonList selectedPolygons, int position);
    }

    public interface OnRatioChangeListener {
        void onRatioChanged(AspectRatio currentRatio);
    }

    public void setStoreEnterClickListenter(InnActivity.TabSelectListener listener) {
        this.storeEnterListener = listener;
    }

}
