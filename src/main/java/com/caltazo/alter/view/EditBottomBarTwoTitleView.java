/*
 * Reads the title count and texts from its own styleable, then lets the base class build the
 * center row, the same way the group title view does. Each title shares the row width equally. A
 * tap reports the title's index to the listener and restyles every title so that only the tapped
 * one is marked.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import com.meltador.appliances.DensityUtil;

/**
 * A variant of the group title bar with 34dp side margins and a background drawable on the
 * selected title.
 */
public class EditBottomBarTwoTitleView extends EditBottomBarView {

    private int titleCount;
    private CharSequence[] titles;
    private OnTwoTitleSelectedListener itemSelectedListener;
    private List<TextView> titleViews;

    public interface OnTwoTitleSelectedListener {
        void onTitleSelected(int position);
    }

    public EditBottomBarTwoTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBarTwoTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the title count and texts before super.initViews calls createCenterView.
     */
    @Override
    protected void initViews(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.EditBottomBarTwoTitleView);
        // Attribute index 0 is the count, defaulting to 0, and index 1 is the text array. titles
        // must hold at least titleCount entries, or titles[i] fails while the row is being built.
        titleCount = ta.getInteger(0, 0);
        titles = ta.getTextArray(1);
        ta.recycle();
        super.initViews(attrs);
    }

    @Override
    protected View createCenterView() {
        // The list is assigned here and not in a field initializer because this method runs during
        // the superclass constructor. A field initializer would run afterwards and replace the
        // list.
        titleViews = new ArrayList<>();
        LinearLayout titleContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // DensityUtil converts 34dp into pixels for the current display. The same pixel value is
        // then copied to the right margin so both sides match.
        containerParams.leftMargin = DensityUtil.dpToPx(getContext(), 34.0F);
        containerParams.rightMargin = containerParams.leftMargin;
        for (int i = 0; i < titleCount; i++) {
            TextView title = new TextView(getContext());
            containerParams.gravity = Gravity.CENTER;
            // Zero width with weight 1 splits the space left after the margins equally among the
            // titles.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
            titleParams.weight = 1;
            title.setLayoutParams(titleParams);
            title.setGravity(Gravity.CENTER);
            // The starting color 0xCC000000 is not the unselected color that updateSelection
            // applies. So after the first tap, the titles that are not selected switch to
            // 0xFF333000.
            title.setTextColor(0xCC000000);
            title.setTextSize(16);
            title.setText(titles[i]);
            final int index = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener fires before the row is restyled, and it also fires when the
                    // tapped title is already selected.
                    if (itemSelectedListener != null)
                        itemSelectedListener.onTitleSelected(index);
                    updateSelection(index);
                }
            });
            titleViews.add(title);
            titleContainer.addView(title);
        }
        titleContainer.setLayoutParams(containerParams);
        return titleContainer;
    }

    private void updateSelection(int index) {
        for (int i = 0; i < titleViews.size(); i++) {
            if (i == index) {
                // The selected title gets both the background drawable and the highlight color.
                titleViews.get(i).setBackgroundResource(R.drawable.icon_editor_sticker_select);
                titleViews.get(i).setTextColor(0xFFFF6671);
            } else {
                // Clearing the background with null removes the drawable from a title that was
                // previously selected.
                titleViews.get(i).setBackground(null);
                titleViews.get(i).setTextColor(0xFF333000);
            }
        }
    }

    public void setOnItemSelectedListener(OnTwoTitleSelectedListener l) {
        this.itemSelectedListener = l;
    }
}
