/*
 * Converts the top system-window inset, such as the status bar height, into this layout's top
 * padding and hides it from the children. It does this on both the legacy fitSystemWindows path
 * and the WindowInsets path. Side and bottom padding and insets stay as they were.
 */
package com.obvolio.radar.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;

/**
 * 允许处理{@link Build.VERSION_CODES#KITKAT}以上
 * 沉浸式状态栏状态时的Padding的自定义RelativeLayout
 */
public class FitTopRelativeLayout extends NoExpanRelativeLayout {

    public FitTopRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitTopRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitTopRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FitTopRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Holds the last top inset seen. Each pass overwrites it and the top padding, replacing any
     * top padding set in XML.
     */
    private int topInset = 0;

    /**
     * @param frame 一些窗口，例如状态栏所占用的一些区域
     * @return 当返回值为true的时候，表示该View会完全处理这个windowInsets，即使调用了super.fitSystemWindows方法
     */
    @Override
    protected boolean fitSystemWindows(Rect frame) {
        topInset = frame.top;
        setPadding(getPaddingLeft(), topInset, getPaddingRight(),  getPaddingBottom());
        // Clearing frame.top keeps the top inset from being applied again further along.
        frame.top = 0;
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        topInset = insets.getSystemWindowInsetTop();
        // Only the top is zeroed in the new insets: a 24px status bar becomes 24px of padding here
        // and 0 for the children.
        WindowInsets newInsets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                0, insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());
        setPadding(getPaddingLeft(), topInset, getPaddingRight(),  getPaddingBottom());
        return newInsets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
