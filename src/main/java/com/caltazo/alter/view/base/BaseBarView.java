/*
 * Common base for the edit bars: a vertical LinearLayout that owns an EditController for its
 * guide, passes OK and back taps to an EditFinishListener as confirm or cancel together with the
 * subclass's id, and forwards loading start and end to an optional listener. Subclasses fill in
 * hooks such as getBarTitle, getEditFun and getGuideFrom, whose defaults return null, 0 and -1.
 * Setting the bar VISIBLE shows the guide, and any other visibility or detaching from the window
 * dismisses it. Only an EDIT bar type adds a title row.
 */
package com.caltazo.alter.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caltazo.alter.controller.EditController;
import com.caltazo.alter.view.EditBottomBarTitleView;
import com.caltazo.alter.view.EditBottomBarView;
import com.caltazo.alter.view.EditFinishListener;

/**
 * 编辑条抽象类
 * 1.分辨是哪种编辑条
 * 2. 设置title
 * 3.设置引导层
 *
 */
public abstract class BaseBarView extends LinearLayout implements EditController.GuideListener, EditBottomBarView.OnBottomBarClickListener {

    public enum BarType {
        /**
         * 调图
         */
        EDIT,
        /**
         * 拼
         */
        COLLAGE,
        /**
         * 模板
         */
        TEMPLATE
    }

    public enum ChildBarType {
        /**
         * 贴纸
         */
        STICKER,
        /**
         * 其他
         */
        OTHER
    }

    /**
     * 回掉, 设置加载时间
     * */
    public interface LoadingListener {
        void onLoadingStart();
        void onLoadingEnd();
    }

    /**
     * Created in the constructor and used by showGuide and hideGuide, which setVisibility and
     * onDetachedFromWindow call.
     */
    protected EditController guideController;
    private EditFinishListener editFinishListener;
    private LoadingListener loadingListener;
    /**
     * Null until setBarType is called.
     */
    protected BarType barType;


    public BaseBarView(Context context) {
        this(context, null);
    }

    public BaseBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Private, so a subclass's own initController runs in addition to this one, not instead of
        // it.
        initController();
    }

    /**
     *  初始化编辑管理者 和 初始orientation
     * */
    private void initController() {
        setOrientation(VERTICAL);
        guideController = new EditController(getContext(), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 根据参数添加文字描述组件
     * @param barType BarType
     * */
    public void setBarType(BarType barType) {
        this.barType = barType;
        // Only EDIT bars get a title row; calling this twice with EDIT adds a second one.
        if (barType == BarType.EDIT) {
            addEditTitle();
        }
    }

    /**
     * 文字描述： 文根据参数添加不同的文字描述
     * */
    protected void addEditTitle() {
        EditBottomBarTitleView title = new EditBottomBarTitleView(getContext());
        title.setCallback(this);
        title.setTitle(getBarTitle());
        title.setTextFace(getBarTitleFace());
        // Index getChildCount() appends the title after the existing children; this bar is
        // registered as the title's callback.
        addView(title, getChildCount());
    }


    public void setOnEditFinishListener(EditFinishListener editFinishListener) {
        this.editFinishListener = editFinishListener;
    }

    /**
     * 点击事件
     */
    @Override public void onOkClick() {
        if (editFinishListener != null) {
            // false means confirmed; getEditFun tells the listener which bar finished.
            editFinishListener.onEditFinish(false, getEditFun());
        }
    }

    /**
     * 取消事件
     */
    @Override public void onBackClick() {
        if (editFinishListener != null) {
            editFinishListener.onEditFinish(true, getEditFun());
        }
    }

    @Override public void onGuideShow() {}

    @Override public void onGuideHide() {}

    /**
     * 设置可见性
     * */
    @Override public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both GONE and INVISIBLE dismiss the guide.
        if (visibility == VISIBLE) {
            showGuide();
        } else {
            hideGuide();
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the guide when the bar leaves its window.
        hideGuide();
    }

    /**
     * 隐藏提绕
     * */
    protected void hideGuide() {
        guideController.dismiss();
    }
    /**
     *显示提绕
     * */
    protected void showGuide() {
        guideController.show(getGuideFrom(), this);
    }

    protected void notifyLoadingStart() {
        // Both notify methods do nothing until a listener is set.
        if (loadingListener != null) loadingListener.onLoadingStart();
    }

    protected void notifyLoadingEnd() {
        if (loadingListener != null) loadingListener.onLoadingEnd();
    }

    public void setOnLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setEnterFuncData(String enterFunc) {
    }

    public void resetToDefault() {
    }

    protected String getBarTitle() {
        return null;
    }

    protected String getBarTitleFace() {
        return null;
    }

    protected int getEditFun() {
        return 0;
    }

    protected int getGuideFrom() {
        // -1 is passed to guideController.show when a subclass doesn't override this.
        return -1;
    }

    public int[] getTransitionExcludeId() {
        return null;
    }
}
