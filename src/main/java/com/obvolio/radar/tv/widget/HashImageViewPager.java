/*
 * A ViewPager that also reports closing gestures: a horizontal swipe past the first or last page,
 * and a downward vertical swipe. onInterceptTouchEvent records the down point and checks the
 * vertical gesture. onTouchEvent checks the horizontal gesture against that same point. Both then
 * defer to ViewPager, so normal paging still happens, and callbacks go to the single
 * PullCloseListener if one is set.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.obvolio.radar.tv.util.LogUtil;

/**
 * 在imageActivity滑动关闭的viewpager
 */
public class HashImageViewPager extends ViewPager {
    /**
     * The down coordinates are written only in onInterceptTouchEvent, which runs for each down
     * event before onTouchEvent. The distances below therefore measure from the start of the
     * current gesture.
     */
    private float downX;
    private float downY;
    private PullCloseListener closeListener;

    public HashImageViewPager(Context context) {
        super(context);
    }

    public HashImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log("fdsafas", "ACTION_MOVE");
                float x = ev.getX();
                float y = ev.getY();
                if (Math.abs(x - downX) > Math.abs(y - downY)) {
                    if (getCurrentItem() == 0 || getCurrentItem() == getAdapter().getCount() - 1) {
                        LogUtil.log("fdsafas", "ACTION_MOVE true");
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:

                float cX = ev.getX();
                float cY = ev.getY();
                LogUtil.log("fdsafas", "ACTION_UP");

                if (Math.abs(cX - downX) > Math.abs(cY - downY)) {
                    // A horizontal swipe counts once it travels more than a fifth of the width,
                    // e.g. over 216px on a 1080px-wide pager (integer division). The adapter must
                    // be set, since getCount() is called.
                    if (Math.abs(cX - downX) > getWidth() / 5) {
                        // Dragging right on page 0, or left on the last page, reports an
                        // overscroll. With a single page both conditions hold, and the direction
                        // picks the callback.
                        if (cX > downX && getCurrentItem() == 0) {
                            if (closeListener != null) {
                                closeListener.onPullPastStart();
                            }

                        } else if (cX < downX && getCurrentItem() == getAdapter().getCount() - 1) {
                            if (closeListener != null) {
                                closeListener.onPullPastEnd();
                            }

                        }
                    }
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                LogUtil.log("fdsafas", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getX();
                float y = ev.getY();

                // Only reached while the pager has not intercepted the gesture. A mostly vertical,
                // downward lift beyond an eighth of the height, e.g. 240px of 1920px, calls
                // close().
                if (Math.abs(x - downX) < Math.abs(y - downY)) {
                    if (Math.abs(y - downY) > getHeight() / 8) {
                        if (y > downY) {
                            if (closeListener != null) {
                                closeListener.close();
                            }

                        }
                    }
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCloseListener(PullCloseListener listener) {
        closeListener = listener;
    }

    public interface PullCloseListener {
        public void onPullPastStart();

        public void onPullPastEnd();

        public void close();
    }

}
