/*
 * A ScrollView that ignores finger input: it neither intercepts events meant for its children nor
 * handles them itself, so drags never scroll it, while the focus and key handling it inherits from
 * ScrollView is left unchanged.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CancelScrollView extends ScrollView {

    public CancelScrollView(Context context) {
        super(context);
    }

    public CancelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CancelScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves ACTION_DOWN unconsumed, so no later events of that gesture are
        // delivered here.
        return false;// 返回false自身scrollview就接受不到用户手指的滑动事件
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
