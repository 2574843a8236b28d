/*
 * Adds a SeekBarPopup to the base bar and keeps it in step with the guide. The popup is shown
 * above the bar whenever showGuide runs, its content is hidden while the guide shows and restored
 * when the guide hides, and hideGuide dismisses both together.
 */
package com.caltazo.alter.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.caltazo.alter.view.SeekBarPopup;

/**
 * SeekBar的编辑
 * 1.给seekbar设置引导
 * 2.监听滑动
 *
 */
public abstract class BaseSeekBarView extends BaseBarView implements SeekBarPopup.TrackingListener {

    protected SeekBarPopup seekController;

    public BaseSeekBarView(Context context) {
        this(context, null);
    }

    public BaseSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after BaseBarView's constructor, so guideController already exists when the popup
        // is created.
        initController();
    }

    /**
     * 初始化seekBar popup
     * */
    private void initController() {
        seekController = new SeekBarPopup(getContext(), this);
    }

    /**
     * 显示引导
     * 隐藏 seekbar
     * */
    @Override protected void showGuide() {
        // The popup itself is shown in every case; its content is hidden only when the guide
        // actually appeared.
        boolean isShowing = guideController.show(getGuideFrom(), this);
        if (isShowing) {
            seekController.setContentVisibility(View.GONE);
        }
        seekController.showAtTop(this);
    }

    /**
     * 隐藏引导
     * */
    @Override protected void hideGuide() {
        super.hideGuide();
        seekController.dismissPopup(this);
    }

    @Override public void onGuideShow() {
        super.onGuideShow();
        seekController.setContentVisibility(View.GONE);
    }

    @Override public void onGuideHide() {
        super.onGuideHide();
        seekController.setContentVisibility(View.VISIBLE);
    }

    @Override public void onTrackingStart(SeekBar bar) {

    }

    @Override public void onTrackingStop(SeekBar bar) {

    }
}
