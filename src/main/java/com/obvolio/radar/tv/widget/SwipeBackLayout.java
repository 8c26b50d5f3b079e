package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A frame whose content can be pulled away from one edge to close the screen: released past the
 * finish point (a share of the drag range, or a fling when allowed) it leaves and the listener's
 * onFinish runs; otherwise it settles back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge { LEFT, TOP, RIGHT, BOTTOM }

    public interface OnSwipeBackListener {
        /** fractionAnchor: the offset against the finish point; fractionScreen: against the drag range. */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);

        void onFinish();
    }

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.TOP;
    private boolean enablePullToBack = true;
    private boolean enableFlingBack = true;
    private float finishFactor = 0.5f;
    private float swipeFraction = 1f;
    private int dragDistance;
    private OnSwipeBackListener onSwipeBackListener;
    private int offset;
    private boolean finished;

    public SwipeBackLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeBackLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    public void setEnableFlingBack(boolean enable) {
        enableFlingBack = enable;
    }

    /** The share of the drag range past which a release closes the screen. */
    public void setFinishFactor(float finishFactor) {
        this.finishFactor = finishFactor;
    }

    /** The share of the view's size that the content can be dragged. */
    public void setSwipeFraction(float swipeFraction) {
        this.swipeFraction = swipeFraction;
    }

    /** The drag range in pixels (0: the view's size times the swipe fraction). */
    public void setDragDistance(int dragDistance) {
        this.dragDistance = dragDistance;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        onSwipeBackListener = listener;
    }

    private boolean vertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    private int range() {
        if (dragDistance > 0) {
            return dragDistance;
        }
        return (int) ((vertical() ? getHeight() : getWidth()) * swipeFraction);
    }

    /** +1 when the content moves right/down, -1 when it moves left/up. */
    private int direction() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? 1 : -1;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || content() == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == content() && enablePullToBack;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return vertical() ? range() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return vertical() ? 0 : range();
        }

        private int clamp(int position) {
            return direction() > 0 ? Math.max(0, Math.min(position, range())) : Math.min(0, Math.max(position, -range()));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return vertical() ? clamp(top) : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return vertical() ? 0 : clamp(left);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            offset = Math.abs(vertical() ? top : left);
            if (onSwipeBackListener != null && range() > 0) {
                float screen = offset / (float) range();
                onSwipeBackListener.onViewPositionChanged(Math.min(1f, screen / finishFactor), screen);
            }
            if (offset < range()) {
                finished = false;
            } else if (!finished && range() > 0 && onSwipeBackListener != null
                    && dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                finished = true;
                onSwipeBackListener.onFinish();
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            float velocity = (vertical() ? yvel : xvel) * direction();
            boolean finish = offset > range() * finishFactor
                    || (enableFlingBack && velocity > dragHelper.getMinVelocity());
            int target = finish ? range() * direction() : 0;
            boolean settling;
            if (vertical()) {
                settling = dragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
            } else {
                settling = dragHelper.settleCapturedViewAt(target, releasedChild.getTop());
            }
            if (!settling && finish && !finished && range() > 0 && offset >= range() && onSwipeBackListener != null) {
                finished = true;
                onSwipeBackListener.onFinish();
            }
            invalidate();
        }
    }
}
