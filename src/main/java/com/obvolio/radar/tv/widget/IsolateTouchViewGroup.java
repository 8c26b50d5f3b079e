/*
 * A FrameLayout whose touch handling can be hooked from outside without subclassing. An
 * OnInterceptTouchEventListener, when set, takes over the intercept decision entirely. Otherwise
 * the default decision stands, and the extended intercept listener only observes it. The extended
 * touch listener observes each event this group handles itself, after the default handling, and
 * cannot change the result.
 */
package com.obvolio.radar.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 继承自FrameLayout
 * 支持自定义TouchListener以及InterceptTouchEventListener的自定义隔离性ViewGroup
 */
public class IsolateTouchViewGroup extends FrameLayout {

    public IsolateTouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IsolateTouchViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IsolateTouchViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IsolateTouchViewGroup(Context context) {
        super(context);
    }

    private ExtendedTouchListener touchListener;
    private OnInterceptTouchEventListener interceptTouchListener;
    private ExtendedInterceptTouchListener extendedInterceptTouchListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            // Returning early skips both the default intercept logic and the extended intercept
            // listener for as long as this listener is set.
            return interceptTouchListener.onInterceptTouchEvent2(ev);
        }
        // Computed before notifying the observer, so its callback cannot change the returned
        // decision.
        boolean out = super.onInterceptTouchEvent(ev);
        if (extendedInterceptTouchListener!= null) {
            extendedInterceptTouchListener.onInterceptTouch(this, ev);
        }
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value comes from FrameLayout alone. The listener returns void, so it can
        // react to events but not claim them.
        boolean out = super.onTouchEvent(event);
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return out;
    }

    public interface ExtendedTouchListener {
        void onTouch(View v, MotionEvent event);
    }

    public void setExtendedTouchListener(ExtendedTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface OnInterceptTouchEventListener {
        boolean onInterceptTouchEvent2(MotionEvent ev);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }


    public interface ExtendedInterceptTouchListener {
        void onInterceptTouch(View v, MotionEvent event);
    }

    public void setExtendedInterceptTouchListener(ExtendedInterceptTouchListener interceptTouchListener) {
        this.extendedInterceptTouchListener = interceptTouchListener;
    }
}
