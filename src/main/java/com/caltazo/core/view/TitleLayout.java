/*
 * Lays out title items in equal-width slots and draws a gradient indicator bar under them at a
 * fractional position, plus optional dividers. addItem gives each item weight 1 and routes its
 * clicks through onClick to the callback. onPageScrolled sets each TitleItemView's offset and the
 * bar position. Changes to position, line width, bottom padding or size rerun updateIndicatorRect,
 * and dispatchDraw then paints the bar over the children.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meltador.appliances.DensityUtil;

public class TitleLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Fractional item index the indicator sits under; 1.5 puts it halfway between items 1 and 2.
     */
    private float percent = 0;
    /**
     * Share of one slot's width the indicator covers, centred in the slot; 1 spans the whole slot.
     */
    private float linePercent = 1f;
    private boolean showDividers = false;

    private Paint indicatorPaint;
    private Paint dividerPaint;
    private RectF indicatorBounds;
    private int indicatorThickness;
    private int dividerHeight;
    private boolean drawLine = true;
    private int dividerWidth = 1;

    /**
     * Width 0 with weight 1 splits the width equally, matching the width / count step used for the
     * indicator and dividers.
     */
    private LayoutParams itemLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    private int lineBottomPadding = 0;

    public TitleLayout(Context context) {
        super(context);
        init();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        indicatorThickness = DensityUtil.dp2px(getContext(), 2f);
        dividerHeight = DensityUtil.dp2px(getContext(), 18f);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);

        indicatorBounds = new RectF();
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar's geometry depends on the size; the setters read getWidth and getHeight, which
        // are 0 before the first layout.
        updateIndicatorRect(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showDividers) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
        if(drawLine){
            // A new horizontal gradient spanning the indicator's width, starting at x 0, is built
            // on each draw; CLAMP holds the end colours beyond that span.
            indicatorPaint.setShader(new LinearGradient(0, 0, indicatorBounds.right - indicatorBounds.left, 0, Color.parseColor("#99ffff"), Color.parseColor("#66ffcc"), Shader.TileMode.CLAMP));
            canvas.drawRoundRect(indicatorBounds, DensityUtil.dp2px(getContext(), 1.0f), DensityUtil.dp2px(getContext(), 1.0f), indicatorPaint);
        }
        int childCount = getChildCount();
        // Dividers mark slot boundaries: width 300 with 3 children gives step 100 and lines at x
        // 100 and 200, centred vertically.
        if (childCount >= 2 & showDividers) {
            int step = getWidth() / childCount;
            int y = (getHeight() - dividerHeight) / 2;
            int b = getHeight() - y;
            for (int i = 1; i < childCount; i++) {
                int x = step * i;
                canvas.drawLine(x, y, x + dividerWidth, b, dividerPaint);
            }
        }
    }

    public void setPercent(float percent) {
        this.percent = percent;
        updateIndicatorRect(getWidth(), getHeight());
        invalidate();
    }

    public void setLineBottomPadding(int padding){
        if(lineBottomPadding!=padding){
            lineBottomPadding = padding;
            updateIndicatorRect(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setLinePercent(float linePercent) {
        if (this.linePercent == linePercent) {
            return;
        }
        this.linePercent = linePercent;
        updateIndicatorRect(getWidth(), getHeight());
        invalidate();
    }


    public void setLineColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setDrawLine(boolean drawLine){
        this.drawLine = drawLine;
    }

    /**
     * Each slot is width / count. Example: width 300, 3 children, linePercent 0.6 and percent 1.5
     * give step 100, side (int)(100 × 0.4 / 2) = 20, left 150 + 20 = 170 and right 150 + 100 − 20
     * = 230; the top is height minus thickness minus lineBottomPadding.
     */
    private void updateIndicatorRect(int width, int height) {
        int count = 1;
        if (getChildCount() > 1) {
            count = getChildCount();
        }
        float percent = this.percent;
        // With zero or one child, percent is capped at 0; with 3 children, 2.7 becomes 2. Lower
        // values are not capped.
        if (percent > count - 1) {
            percent = count - 1;
        }
        int step = width / count;
        int side = (int) (step * (1f - linePercent) / 2f);
        indicatorBounds.set((int) (step * percent) + side, height - indicatorThickness - lineBottomPadding, (int) (step * percent + step - side), height - lineBottomPadding);

    }


    public void addItem(View item) {
        if (item == null) {
            return;
        }
        item.setOnClickListener(this);
        addView(item, itemLayoutParams);
    }

    public void onPageScrolled(int position, float positionOffset) {
        int childCount = getChildCount();
        // The current item gets positionOffset, the next gets 1 − positionOffset and all others
        // get 1. Example: position 1 with offset 0.3 gives child 1 0.3, child 2 0.7, and percent
        // 1.3.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof TitleItemView){
                TitleItemView titleItemView = (TitleItemView) child;
                if (i == position) {
                    titleItemView.setOffsetPercent(positionOffset);
                } else if (i == position + 1) {
                    titleItemView.setOffsetPercent(Math.abs(1 - positionOffset));
                } else {
                    titleItemView.setOffsetPercent(1);
                }
            }
        }
        setPercent(position + positionOffset);
    }

    public void setTitleItemSelected(int position){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof TitleItemView){
                TitleItemView titleItemView = (TitleItemView) child;
                titleItemView.setTitleSelected(position == i);
            }
        }
    }

    public interface TitleItemClickListener {
        void onItemClick(TitleItemView titleItemView);
    }

    /**
     * Receives clicks on TitleItemView items; while null, clicks are ignored.
     */
    private TitleItemClickListener callback;

    public void setCallback(TitleItemClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }

        if (v instanceof TitleItemView)
            callback.onItemClick((TitleItemView) v);

    }
}
