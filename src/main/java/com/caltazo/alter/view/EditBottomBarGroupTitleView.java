/*
 * Bottom bar whose center is a row of equal-width, tappable titles, with the count and texts taken
 * from XML attributes. A tap notifies the listener with the title's index and recolors that title
 * as selected.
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

public class EditBottomBarGroupTitleView extends EditBottomBarView {

    private int titleCount;
    private CharSequence[] titles;
    private OnGroupTitleSelectedListener itemSelectedListener;
    private List<TextView> titleViews;

    public interface OnGroupTitleSelectedListener {
        void onTitleSelected(int position);
    }

    public EditBottomBarGroupTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBarGroupTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(AttributeSet attrs) {
        // 自定义属性：标题数量与标题文字
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.EditBottomBarGroupTitleView);
        // Attribute index 0 is the title count, and it defaults to 0, which gives an empty row.
        // titles must hold at least titleCount entries, because createCenterView reads titles[i]
        // up to titleCount - 1.
        titleCount = ta.getInteger(0, 0);
        titles = ta.getTextArray(1);
        ta.recycle();
        // super.initViews is called last because it calls createCenterView, which needs titleCount
        // and titles to be set already.
        super.initViews(attrs);
    }

    @Override
    protected View createCenterView() {
        // The list is assigned here rather than in a field initializer because this runs inside
        // the superclass constructor. A subclass field initializer would run afterwards and
        // overwrite it.
        titleViews = new ArrayList<>();
        LinearLayout titleContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < titleCount; i++) {
            TextView title = new TextView(getContext());
            containerParams.gravity = Gravity.CENTER;
            // Zero width with weight 1 splits the row equally, so with three titles each one gets
            // a third.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
            titleParams.weight = 1;
            title.setLayoutParams(titleParams);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(0xFF333000);
            title.setTextSize(16);
            title.setText(titles[i]);
            final int index = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is notified even when the tapped title is already selected.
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

    /**
     * No title starts selected, so every title keeps the default color until the first tap.
     */
    private void updateSelection(int index) {
        for (int i = 0; i < titleViews.size(); i++) {
            if (i == index) {
                titleViews.get(i).setTextColor(0xFFFF6671);
            } else {
                titleViews.get(i).setTextColor(0xFF333000);
            }
        }
    }

    public void setOnItemSelectedListener(OnGroupTitleSelectedListener l) {
        this.itemSelectedListener = l;
    }
}
