package com.belrolin.gdpr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.utils.sdk.StatusBarUtils;

public class TitleBarView extends FrameLayout {
    // 需要支持沉浸状态栏的页面使用此控件

    private boolean statusBarTranslucent = false;
    private Rect statusBarRect = new Rect();

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewCompat.setElevation(this, 10f); // 控件的阴影
        setStatusBarTranslucent(true); // 默认使用沉浸状态栏
    }

    public void setStatusBarTranslucent(boolean translucent) {
        if (statusBarTranslucent != translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarTranslucent = translucent;
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            setPadding(getPaddingLeft(), getPaddingTop() + (translucent ? statusBarHeight : -statusBarHeight), getPaddingRight(), getPaddingBottom());

            statusBarRect.top = 0;
            statusBarRect.left = 0;
            statusBarRect.right = getWidth();
            statusBarRect.bottom = statusBarHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
