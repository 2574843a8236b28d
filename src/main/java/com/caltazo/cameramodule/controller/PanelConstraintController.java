/*
 * Rearranges the ConstraintLayout children of a ControlPanelView to show or hide the filter,
 * beauty or sticker panel, animating each change with a combined fade and bounds transition.
 * attach must run first. It snapshots the layout's starting constraints, which every hide method
 * restores. Each show method clones the current layout and decides whether to anchor the panel to
 * the parent bottom or below the aspect-ratio guide, caching that decision in positionChecked and
 * panelFitsAboveGuide. It then shrinks the shutter button and hides group_photo. setAspectRatio
 * swaps the guide and background colour and re-applies whichever panel is shown.
 */
package com.caltazo.cameramodule.controller;

import static android.support.constraint.ConstraintSet.BOTTOM;
import static android.support.constraint.ConstraintSet.PARENT_ID;
import static android.support.constraint.ConstraintSet.TOP;

import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintSet;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.View;

import com.meltador.appliances.ScreenUtils;
import com.caltazo.cameramodule.view.ControlPanelView;
import com.utils.sdk.DisplayUtils;
import com.utils.sdk.SdkLog;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.DensityUtil;

/**
 * 相机主界面上功能按钮条的约束管理，包括其中功能面板（滤镜、美颜、贴纸）显示、关闭动画，
 * 显示时遮罩背景色的设置等。
 */

public class PanelConstraintController {
    /**
     * Semi-transparent black, used behind the sticker panel and in aspect mode 2.
     */
    private static final int dimColor = Color.parseColor("#7f000000");

    /**
     * Holds the last mode given to setAspectRatio. 1 selects the 1:1 guide, 2 selects the dim
     * background, and any other value gives the 3:4 guide on white.
     */
    int aspectMode;
    /**
     * 约束布局
     */
    private ConstraintSet constraints = new ConstraintSet();

    /**
     * 动画管理
     */
    private PanelTransitionSet transition = new PanelTransitionSet();
    /**
     * 界面UI已绑定
     */
    private boolean attached;

    /**
     * 标识位置约束已验证
     */
    private boolean positionChecked;
    /**
     * 父容器的引导线id
     */
    @IdRes
    private int guideId = R.id.guide_3to4;
    /**
     * 控制面板是否在引导线之上
     */
    private boolean panelFitsAboveGuide;
    /**
     * 滤镜、美颜或贴纸面板的背景色
     */
    private int backgroundColor = Color.WHITE;

    /**
     * 底部栏按钮
     */
    private int photoButtonWidth = DisplayUtils.dpToPx(50.0F);
    private int photoButtonHeight = DisplayUtils.dpToPx(50.0F);
    /**
     * Converted once at construction. The margin is used only in the sticker layout.
     */
    private int photoButtonMargin = DisplayUtils.dpToPx(20.0F);

    /**
     * 保存需bind的布局
     */
    private ControlPanelView panelView;
    /**
     * 面板背景图
     */
    private View filterBgView;

    /**
     * 滤镜面板已显示
     */
    private boolean filterShown;

    /**
     * 美颜面板已显示
     */
    private boolean beautyShown;

    /**
     * 贴纸面板已显示
     */
    private boolean stickerShown;

    /**
     * attach all the views in ConstraintSet
     */
    public void attach(ControlPanelView panelView) {
        // Only the first call binds; later calls, even with another view, are ignored.
        if (attached)
            return;

        // The snapshot must be taken before any show method changes the layout, because hide
        // methods restore exactly this state.
        bindPanel(panelView);
        filterBgView = panelView.findViewById(R.id.panel_filter_bg_view);
        filterBgView.setBackgroundColor(backgroundColor);
        // exclude these views from the panel transition
        excludeChildren(new int[]{R.id.rv_filter_title, R.id.rv_filter_content});
        resetFlags();
        attached = true;
    }

    private void bindPanel(ControlPanelView panelView) {
        this.panelView = panelView;
        constraints.clone(panelView);
    }

    /**
     * 显示滤镜界面并调整界面元素约束
     */
    public void showFilterPanel() {
        if (!attached)
            throw new IllegalArgumentException("must first call attach!");

        filterShown = true;
        updateBackgroundColor(aspectMode);
        // Cloned from the live layout, not from the snapshot, so constraints set by an earlier
        // show call carry over unless overwritten here.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(panelView);
        // The cache is shared by all three show methods: whichever runs first decides for the
        // others until resetFlags runs in attach, a hide method or setAspectRatio.
        if (!positionChecked) {
            panelFitsAboveGuide = canFitFilterPanel(guideId);
            positionChecked = true;
        }
        // When true, the panel is pinned to the parent bottom with a margin of photoButtonHeight,
        // leaving room for the shrunk shutter button. The background and toast follow the panel's
        // top. Otherwise all three hang from the guide.
        if (panelFitsAboveGuide) {
            constraintSet.clear(R.id.panel_filter_view, TOP);
            constraintSet.connect(R.id.panel_filter_view, BOTTOM, PARENT_ID, BOTTOM, photoButtonHeight);
            constraintSet.connect(R.id.panel_filter_bg_view, TOP, R.id.panel_filter_view, TOP);
            constraintSet.connect(R.id.txt_filter_toast, BOTTOM, R.id.panel_filter_view, TOP);
        } else {
            constraintSet.connect(R.id.panel_filter_view, TOP, guideId, BOTTOM);
            constraintSet.connect(R.id.panel_filter_bg_view, TOP, guideId, BOTTOM);
            constraintSet.connect(R.id.txt_filter_toast, BOTTOM, guideId, BOTTOM);
        }
        // Puts the 50dp shutter button between the panel bottom and the parent bottom.
        constraintSet.constrainWidth(R.id.ibtn_take_photo, photoButtonWidth);
        constraintSet.constrainHeight(R.id.ibtn_take_photo, photoButtonHeight);
        constraintSet.connect(R.id.ibtn_take_photo, TOP, R.id.panel_filter_view, BOTTOM);
        constraintSet.connect(R.id.ibtn_take_photo, BOTTOM, PARENT_ID, BOTTOM);
        constraintSet.setVisibility(R.id.group_photo, View.INVISIBLE);
        applyConstraints(constraintSet);
    }

    /**
     * 显示美颜界面并调整界面元素约束
     */
    public void showBeautyPanel() {
        if (!attached)
            throw new IllegalArgumentException("must first call attach!");

        beautyShown = true;
        updateBackgroundColor(aspectMode);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(panelView);
        if (!positionChecked) {
            panelFitsAboveGuide = canFitBeautyPanel(guideId);
            positionChecked = true;
        }
        if (panelFitsAboveGuide) {
            constraintSet.clear(R.id.panel_beauty_view, TOP);
            constraintSet.connect(R.id.panel_beauty_view, BOTTOM, PARENT_ID, BOTTOM, photoButtonHeight);
            constraintSet.connect(R.id.panel_filter_bg_view, TOP, R.id.panel_beauty_view, TOP);
            constraintSet.connect(R.id.txt_filter_toast, BOTTOM, R.id.panel_beauty_view, TOP);
        } else {
            constraintSet.connect(R.id.panel_beauty_view, TOP, guideId, BOTTOM);
            constraintSet.connect(R.id.panel_filter_bg_view, TOP, guideId, BOTTOM);
            constraintSet.connect(R.id.txt_filter_toast, BOTTOM, guideId, BOTTOM);
        }
        constraintSet.constrainWidth(R.id.ibtn_take_photo, photoButtonWidth);
        constraintSet.constrainHeight(R.id.ibtn_take_photo, photoButtonHeight);
        constraintSet.connect(R.id.ibtn_take_photo, TOP, R.id.panel_beauty_view, BOTTOM);
        constraintSet.connect(R.id.ibtn_take_photo, BOTTOM, PARENT_ID, BOTTOM);
        constraintSet.setVisibility(R.id.group_photo, View.INVISIBLE);
        applyConstraints(constraintSet);
    }

    /**
     * 显示贴纸界面并调整界面元素约束
     */
    public void showStickerPanel() {
        if (!attached)
            throw new IllegalArgumentException("must first call attach!");

        stickerShown = true;
        // The sticker panel always dims the background, whatever the aspect mode.
        if (filterBgView != null) {
            filterBgView.setBackgroundColor(dimColor);
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(panelView);
        if (!positionChecked) {
            // The sticker fit is judged by the beauty panel's height.
            panelFitsAboveGuide = canFitBeautyPanel(guideId);
            positionChecked = true;
        }
        if (panelFitsAboveGuide) {
            constraintSet.clear(R.id.panel_dynami_sticker_view, TOP);
            // Fixed at twice 72dp and pinned to the parent bottom with no margin.
            constraintSet.constrainHeight(R.id.panel_dynami_sticker_view, DensityUtil.dpToPx(72.0F) * 2);
            constraintSet.connect(R.id.panel_dynami_sticker_view, BOTTOM, PARENT_ID, BOTTOM);
            constraintSet.connect(R.id.panel_filter_bg_view, TOP, R.id.panel_dynami_sticker_view, TOP);
            constraintSet.connect(R.id.txt_filter_toast, BOTTOM, R.id.panel_dynami_sticker_view, TOP);
        } else {
            // This branch always uses guide_1to1, whatever guideId is.
            constraintSet.connect(R.id.panel_dynami_sticker_view, TOP, R.id.guide_1to1, BOTTOM);
            constraintSet.connect(R.id.panel_filter_bg_view, TOP, R.id.guide_1to1, BOTTOM);
            constraintSet.connect(R.id.txt_filter_toast, BOTTOM, R.id.guide_1to1, BOTTOM);
        }
        // The button's top link is cleared, so it sits 20dp above the parent bottom, overlapping
        // the bottom-pinned sticker panel.
        constraintSet.clear(R.id.ibtn_take_photo, TOP);
        constraintSet.constrainWidth(R.id.ibtn_take_photo, photoButtonWidth);
        constraintSet.constrainHeight(R.id.ibtn_take_photo, photoButtonHeight);
        constraintSet.setMargin(R.id.ibtn_take_photo, BOTTOM, photoButtonMargin);
        constraintSet.connect(R.id.ibtn_take_photo, BOTTOM, PARENT_ID, BOTTOM);
        constraintSet.setVisibility(R.id.group_photo, View.INVISIBLE);
        applyConstraints(constraintSet);
    }

    /**
     * 重置滤镜界面并调整界面元素约束
     */
    public void hideFilterPanel() {
        if (!attached)
            throw new IllegalArgumentException("must first call attach!");

        // Does nothing unless this panel is shown. The snapshot restore undoes every show change,
        // while the other shown flags keep their values.
        if (filterShown) {
            filterShown = false;
            resetFlags();
            TransitionManager.beginDelayedTransition(panelView, transition);
            constraints.applyTo(panelView);
        }
    }

    /**
     * 重置美颜界面并调整界面元素约束
     */
    public void hideBeautyPanel() {
        if (!attached)
            throw new IllegalArgumentException("must first call attach!");

        if (beautyShown) {
            beautyShown = false;
            resetFlags();
            TransitionManager.beginDelayedTransition(panelView, transition);
            constraints.applyTo(panelView);
        }
    }

    /**
     * 重置贴纸界面并调整界面元素约束
     */
    public void hideStickerPanel() {
        if (!attached)
            throw new IllegalArgumentException("must first call attach!");

        if (stickerShown) {
            stickerShown = false;
            resetFlags();
            TransitionManager.beginDelayedTransition(panelView, transition);
            constraints.applyTo(panelView);
        }
    }

    private void applyConstraints(ConstraintSet constraints) {
        // The transition must begin before applyTo so it captures the start state.
        TransitionManager.beginDelayedTransition(panelView, transition);
        constraints.applyTo(panelView);
    }

    public boolean isFilterShowing() {
        return filterShown;
    }

    public boolean isBeautyShowing() {
        return beautyShown;
    }

    public boolean isStickerShowing() {
        return stickerShown;
    }

    /**
     * Excludes the descendants of each id from the shared transition. Calls add up across calls,
     * and null is ignored.
     */
    public void excludeChildren(int[] views) {
        if (views == null)
            return;
        for (int id : views) {
            transition.excludeChildren(id, true);
        }
    }

    public void setAspectRatio(int aspectRatioMode) {
        this.aspectMode = aspectRatioMode;
        if (aspectRatioMode == 1) {
            guideId = R.id.guide_1to1;
        } else {
            guideId = R.id.guide_3to4;
        }
        // The guide changed, so the cached fit is cleared. The first shown panel, in filter,
        // beauty, sticker order, is then re-laid out; if none is shown, only the toast is
        // reattached to the new guide.
        resetFlags();
        updateBackgroundColor(aspectRatioMode);
        if (filterShown) {
            showFilterPanel();
        } else if (beautyShown) {
            showBeautyPanel();
        } else if (stickerShown) {
            showStickerPanel();
        } else {
            resetToastConstraint();
        }
    }

    private void resetFlags() {
        positionChecked = false;
        panelFitsAboveGuide = false;
    }

    private boolean canFitFilterPanel(@IdRes int bindId) {
        View thumbnailController = panelView.findViewById(bindId);
        if (thumbnailController == null) {
            return false;
        }
        // This is the window height minus the height of the view with guideId, and the result is
        // true when that is at most the panel plus the button. Example: window 1920, view 1440,
        // panel 400 and button 150 give 480 <= 550, so the panel is bottom-anchored.
        int y = ScreenUtils.getWindowHeight(panelView.getContext()) - thumbnailController.getHeight();
        View filterView = panelView.getPanelFilterView();
        if (filterView == null) {
            return false;
        }
        int smallestH = filterView.getHeight() + photoButtonHeight;
        if (SdkLog.isDebugEnabled()) {
            Log.d("lccc", "getWindowHeight h: " + ScreenUtils.getWindowHeight(panelView.getContext()));
            Log.d("lccc", "y: " + y);
            Log.d("lccc", "smallestH: " + smallestH);
        }
        return y <= smallestH;
    }

    private boolean canFitBeautyPanel(@IdRes int bindId) {
        View thumbnailController = panelView.findViewById(bindId);
        if (thumbnailController == null) {
            return false;
        }
        // Same rule as canFitFilterPanel, measured with the beauty panel.
        int y = ScreenUtils.getWindowHeight(panelView.getContext()) - thumbnailController.getHeight();
        View beautyView = panelView.getPanelBeautyView();
        if (beautyView == null) {
            return false;
        }
        int smallestH = beautyView.getHeight() + photoButtonHeight;
        if (SdkLog.isDebugEnabled()) {
            Log.d("lccc", "getWindowHeight h: " + ScreenUtils.getWindowHeight(panelView.getContext()));
            Log.d("lccc", "y: " + y);
            Log.d("lccc", "smallestH: " + smallestH);
        }
        return y <= smallestH;
    }

    private void resetToastConstraint() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(panelView);
        constraintSet.connect(R.id.txt_filter_toast, BOTTOM, guideId, BOTTOM);
        applyConstraints(constraintSet);
    }

    /**
     * Updates both the field used later and the view, if it is already bound.
     */
    private void updateBackgroundColor(int aspectRatioMode) {
        if (aspectRatioMode == 2) {
            backgroundColor = dimColor;
        } else {
            backgroundColor = Color.WHITE;
        }
        if (filterBgView != null) {
            filterBgView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * ORDERING_TOGETHER runs the fade-out, the bounds change and the fade-in at the same time.
     */
    static class PanelTransitionSet extends TransitionSet {
        private Fade fadeOut = new Fade(Fade.OUT);
        private Fade fadeIn = new Fade(Fade.IN);
        private ChangeBounds changeBounds = new ChangeBounds();

        public PanelTransitionSet() {
            init();
        }

        private void init() {
            setOrdering(ORDERING_TOGETHER);
            addTransition(fadeOut).addTransition(changeBounds).addTransition(fadeIn);
        }
    }
}
