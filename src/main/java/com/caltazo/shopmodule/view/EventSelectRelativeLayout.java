/*
 * Keeps the layout selected while it matches the latest item-click broadcast. On the main thread,
 * each non-empty TextHolder posted on the default EventBus selects the view when its text equals
 * pkgName and deselects it otherwise. The view is subscribed only between attach and detach, so
 * broadcasts sent while it is detached do not reach it.
 */
package com.caltazo.shopmodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TextHolder;

public class EventSelectRelativeLayout extends RelativeLayout {

    private String pkgName;

    public EventSelectRelativeLayout(Context context) {
        super(context);
    }

    public EventSelectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventSelectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is paired with unregister in onDetachedFromWindow, so the bus delivers events only
        // to an attached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * 接收点击元素广播, 使当前元素被点击时保持选中状态
     * @param textHolder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder textHolder) {
        // Null or empty text leaves the current selection unchanged.
        if(textHolder == null || TextUtils.isEmpty(textHolder.getText())) {
            return;
        }

        // A null pkgName never equals the text, so in that case the view is always deselected.
        if(textHolder.getText().equals(getPkgName())) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
