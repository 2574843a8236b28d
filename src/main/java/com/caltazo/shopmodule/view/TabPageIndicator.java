/*
 * The pager drives everything: setViewPager registers a page-change listener and builds one
 * TextView per adapter page inside a LinearLayout. updateTabs recolours the tabs for the current
 * page and asks for a redraw. onDraw paints the dividers and the underline straight onto this
 * view's canvas from the tabs' positions. Text setters go through updateTabs because they change
 * the TextViews, while the drawn parts only need invalidate.
 */
package com.caltazo.shopmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page title of a ViewPager: tapping a tab turns to its page, the
 * selected tab is coloured and underlined, and thin dividers separate the tabs.
 */
public class TabPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager viewPager;
    private int textSize;
    private int textColor = 0xff666666;
    private int textColorSelected = 0xff000000;
    private int indicatorColor = 0xff000000;
    private int dividerColor = 0x1a000000;
    private int dividerPadding;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the full width when the tabs are narrower than the view.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the dividers and the underline would
        // never be painted.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must have its adapter before this call, because the tabs are built from it right
     * away; later adapter changes need notifyDataSetChanged.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's titles. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // The text size doubles as the side padding, 24 px when unset; e.g. a 36 px size pads
            // each tab 36 px left and right.
            int pad = textSize > 0 ? textSize : 24;
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    private void updateTabs() {
        // -1 matches no tab, so without a pager every tab takes the normal colour.
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == current ? textColorSelected : textColor);
            // A size of 0 leaves the TextView's own default size.
            if (textSize > 0) tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(dividerColor);
        // Stops one short, so n tabs get n - 1 one-pixel dividers, each at a tab's right edge;
        // e.g. 3 tabs give 2 dividers.
        for (int i = 0; i < tabs.getChildCount() - 1; i++) {
            View tab = tabs.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
        }
        // getChildAt returns null for an index outside the tabs, and then no underline is drawn.
        View selected = viewPager == null ? null : tabs.getChildAt(viewPager.getCurrentItem());
        if (selected != null) {
            paint.setColor(indicatorColor);
            // The underline is a 6 px bar along the bottom, as wide as the selected tab.
            canvas.drawRect(selected.getLeft(), height - 6, selected.getRight(), height, paint);
        }
    }

    /** In pixels. */
    public void setTextSize(int px) {
        textSize = px;
        updateTabs();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /** Space in pixels above and below each divider. */
    public void setDividerPadding(int px) {
        dividerPadding = px;
        invalidate();
    }
}
