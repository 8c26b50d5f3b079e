/*
 * A FrameLayout that does not apply system-window insets to its own layout but forwards them to
 * optional listeners, and also reports size changes. Callers install listeners through the
 * setters. Legacy fitSystemWindows frames go to FitSystemWindowsListener, WindowInsets go to
 * ApplyWindowInsetsListener, and each onSizeChanged goes to SizeChangedListener after the
 * superclass has handled it. With no listener set, each callback does nothing beyond returning its
 * value.
 */
package com.obvolio.radar.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.util.LogUtil;

/**
 * 允许处理{@link Build.VERSION_CODES#KITKAT}以上
 * 沉浸式状态栏状态时的Padding以及Margin的自定义FrameLayout
 */
public class FitSystemFrameLayout extends FrameLayout {

    public FitSystemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitSystemFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FitSystemFrameLayout(Context context) {
        super(context);
    }

    /**
     * A pure pass-through to the default ViewGroup dispatch, which calls onApplyWindowInsets here
     * and then hands the insets on to the children.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    /**
     * All three listener fields start null and are replaced, not chained, by their setters.
     * Passing null switches the callback off.
     */
    private ApplyWindowInsetsListener applyWindowInsetsListener;
    private FitSystemWindowsListener fitSystemWindowsListener;
    private SizeChangedListener sizeChangedListener;

    @Override
    protected boolean fitSystemWindows(Rect frame) {
        if (fitSystemWindowsListener != null) {
            fitSystemWindowsListener.onFitSystemWindows(frame);
        }
        // Super is not called, so this layout never turns the frame into padding. Returning false
        // leaves the insets unhandled, so dispatch continues past this view.
        return false;
    }

    public ApplyWindowInsetsListener getApplyWindowInsetsListener() {
        return applyWindowInsetsListener;
    }

    public FitSystemWindowsListener getFitSystemWindowsListener() {
        return fitSystemWindowsListener;
    }

    public SizeChangedListener getSizeChangedListener() {
        return sizeChangedListener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        LogUtil.log("FitSystemFrameLayout", "window insets onApplyWindowInsets: " + insets.toString());
        // The copy is returned instead of the argument, so nothing is consumed here and children
        // receive the same values. The listener is handed the original object.
        WindowInsets consumeInsets = new WindowInsets(insets);

        if (applyWindowInsetsListener != null) {
            applyWindowInsetsListener.onApplyWindowInsets(this, insets);
        }
        return consumeInsets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after the superclass handler. w and h are the new size; oldw and oldh are 0 on the
        // first layout.
        if (sizeChangedListener != null) {
            sizeChangedListener.onLayoutSizeChanged(w, h, oldw, oldh);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public void setApplyWindowInsetsListener(ApplyWindowInsetsListener applyWindowInsetsListener) {
        this.applyWindowInsetsListener = applyWindowInsetsListener;
    }

    public void setFitSystemWindowsListener(FitSystemWindowsListener fitSystemWindowsListener) {
        this.fitSystemWindowsListener = fitSystemWindowsListener;
    }

    public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public static interface FitSystemWindowsListener {
        void onFitSystemWindows(Rect frame);
    }

    public static interface ApplyWindowInsetsListener {
        void onApplyWindowInsets(View view, WindowInsets insets);
    }

    public static interface SizeChangedListener {
        void onLayoutSizeChanged(int w, int h, int oldw, int oldh);
    }

}
