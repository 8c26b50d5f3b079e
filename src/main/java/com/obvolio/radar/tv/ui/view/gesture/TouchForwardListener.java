/*
 * Forwards a single tap to a wrapped view when the tap's ACTION_UP falls inside that view's
 * on-screen rectangle. Every other gesture callback does nothing and reports the event as not
 * consumed.
 */
package com.obvolio.radar.tv.ui.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * @desc 手势监听转发事件
 */
public class TouchForwardListener implements GestureDetector.OnGestureListener {

    /**
     * Receives forwarded taps; its screen position and size are read again on each tap, so layout
     * changes are picked up.
     */
    private View view;

    public TouchForwardListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        // Only the up event of a tap is forwarded; any other action falls through and returns
        // false.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) ev.getX();
            int eventY = (int) ev.getY();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            System.out.println("eventX = " + eventX + ", eventY" + eventY + "view--->x坐标:" + location[0] + "view--->y坐标:" + location[1]);
            int left = location[0];
            int right = location[0] + view.getWidth();
            int top = location[1];
            int bottom = location[1] + view.getHeight();
            // The bounds are exclusive: a view at screen (100, 200) sized 50x40 accepts x from 101
            // to 149 and y from 201 to 239.
            if (left < eventX && eventX < right && top < eventY && eventY < bottom) {
                return view.dispatchTouchEvent(ev);
            }
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
}
