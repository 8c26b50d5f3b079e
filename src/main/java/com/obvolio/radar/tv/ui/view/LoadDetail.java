/*
 * A FrameLayout that expects a ViewPager as its first child and a second "more" view parked just
 * past its right edge. A page listener tracks the selected page. When the pager is on its last
 * page and the finger drags left, the gesture detector makes this view intercept the touch.
 * onTouchEvent then moves both children with the finger within a limit. On release they snap back,
 * and the JumpListener fires if the drag was long enough. Listeners are added on attach and
 * removed on detach, so they match the window lifetime.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;

public class LoadDetail extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private View moreView;
    /**
     * Only logs, but it is registered and removed together with the window attachment.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    LogUtil.log("debug", "LoadDetail --> onScrollChanged()");

                }
            };

    /**
     * Optional; when null, a release only snaps the views back.
     */
    private JumpListener jumpListener;

    public void setJumpListener(JumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    public interface JumpListener {
        void onJump();
    }

    /**
     * Set only by onPageSelected, so it starts at 0 until the pager reports a selection.
     */
    private int currentPage;

    public LoadDetail(Context context) {
        super(context);
        initGesture();
    }

    public LoadDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public LoadDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.log("debug", "LoadDetail -->  onAttachedToWindow() ");
        // viewPager is assigned only in onFinishInflate, so a LoadDetail that was not inflated has
        // no pager to listen to.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.log("debug", "LoadDetail -->  onDetachedFromWindow() ");
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }

        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil.log("debug", "LoadDetail -->  onFinishInflate() ");
        int count = getChildCount();
        if (count >= 0) {
            // Child 0 is kept only if it is a ViewPager, while child 1 is taken as moreView
            // whatever its type.
            View view = getChildAt(0);
            if (view instanceof ViewPager) {
                viewPager = (ViewPager) view;
            }
            moreView = getChildAt(1);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This is the only place events reach the gesture detector, so the downX/downY recorded in
        // onDown come from here. Interception begins once onScroll returns true for a move.
        boolean b = gestureDetector.onTouchEvent(ev);
        LogUtil.log("debug", " --> onGestureListener b = " + b);
        return b;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout first places both children normally. Child 1 is then moved to start at x =
        // width, outside the visible area and as tall as the pager, so it only shows when
        // translated left.
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();

        View viewPager = getChildAt(0);
        View view = getChildAt(1);
        Log.d("debug", " width = " + width + " view.getWidth() = " + view.getWidth() + " view.getHeight() =  " + view.getHeight());
        view.layout(width, 0,
                width + view.getWidth(), viewPager.getHeight());
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.log("debug", "--> w = " + w + " h = " + h + " oldW = " + oldw + " oldh = " + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private float downX, downY;
    /**
     * These pixel defaults are replaced with dp-based values in initGesture.
     */
    private float slideLimit = 100;// 限制滑动阈值
    private float jumpThreshold = 80;// 触发跳转页面的阈值
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            downX = e.getX();
            downY = e.getY();
            LogUtil.log("debug", "LoadDetail --> onTouchEvent  down  downX = " + downX + "  downY = " + downY);
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.log("debug", " -->onGestureListener onFling()");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtil.log("debug", " -->onGestureListener onScroll()  distanceX = " + distanceX + "  --> e1.getX() - e2.getX() = " + (e1.getX() - e2.getX()));
            // distanceX > 0 means the finger moved left. Only then, and only when currentPage
            // equals viewPager.getAdapter().getCount() - 1, is the drag taken from the pager.
            if (distanceX > 0 && currentPage == viewPager.getAdapter().getCount() - 1) {
                return true;
            }
            return false;
        }
    };
    private GestureDetector gestureDetector;

    private void initGesture() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // 100dp is the largest drag that still moves the content and 80dp is the release distance
        // that triggers a jump; at a density of 2 these are 200px and 160px.
        slideLimit = ScreenUtil.dpToPx(getContext(), 100);
        jumpThreshold = ScreenUtil.dpToPx(getContext(), 80);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                LogUtil.log("debug", "LoadDetail --> onTouchEvent"
                        + "  move"
                        + "   event.getX() = " + event.getX());
                // Offsets are measured from the down point recorded by the gesture listener.
                moveContent(event.getX() - downX, event.getY() - downY);
                break;
            }

            case MotionEvent.ACTION_UP:
                LogUtil.log("debug", "LoadDetail --> onTouchEvent" + "  手指抬起事件");
                onTouchRelease(event.getX() - downX);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel resets both translations but never triggers a jump.
                viewPager.setTranslationX(0);
                moreView.setTranslationX(0);
                break;
        }
        // Returning true keeps this view as the target for the rest of the gesture.
        return true;
    }

    private void moveContent(float dx, float dy) {
        LogUtil.log("debug", " dx = " + dx + "  dy = " + dy + "  getWidth() = " + getWidth() + "        moreIv.getWidth() = " + moreView.getWidth());
        // Moves past the limit are ignored rather than clamped, so the translation stays at its
        // last in-range value. With a 200px limit, dx 150 moves the content 150px, and a following
        // dx of 250 leaves it at 150.
        if (Math.abs(dx) <= slideLimit) {
            viewPager.setTranslationX(dx);
            moreView.setTranslationX(dx);
        }
    }

    private void onTouchRelease(float dx) {
        viewPager.setTranslationX(0);
        moreView.setTranslationX(0);
        // The jump depends on the final finger offset, not the translation shown, and the absolute
        // value means a drag in either direction counts.
        if (Math.abs(dx) > jumpThreshold) {
            if (jumpListener != null) {
                jumpListener.onJump();
            }
        }
    }
}
