/*
 * Extends the app bar's coordinator behavior with a pull-to-zoom effect. When the bar is fully
 * expanded and the user drags down on it, the layout height of a configured child view grows up to
 * a maximum, and on release it shrinks back. Touch moves feed deltas into scrollZoomView, which
 * resizes the view. Releasing the finger starts a Scroller, whose progress a repeating
 * ValueAnimator reads in onAnimationUpdate to shrink the view step by step. layoutChild must run
 * before zooming works, since it finds the zoom view, records its starting height and registers
 * the offset listener that supplies the scroll range and offset the resize checks depend on.
 */
package com.obvolio.radar.tv.widget.col;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.obvolio.radar.tv.R;

public class AppBarBehavior extends AppBarLayout.Behavior implements ValueAnimator.AnimatorUpdateListener {


    private static final String TAG = AppBarBehavior.class.getSimpleName();
    private static boolean debug = false;
    /**
     * Created on the first recovery; its Y runs from the app bar height down to the zoom view's
     * initial height.
     */
    Scroller scroller;
    /**
     * Parent and app bar are cached by layoutChild so the animator callback, which receives no
     * views, can still call scrollZoomView.
     */
    AppBarLayout appBarLayout;
    CoordinatorLayout coordinatorLayout;
    /**
     * Created with a 0..1 range because only its ticks matter; it is set to repeat forever and is
     * cancelled once the scroller finishes.
     */
    ValueAnimator zoomAnimator;
    /**
     * Id of the view that is resized while zooming.
     */
    private int zoomViewId = 0;
    /**
     * Position of the last motion event.
     */
    private int lastTouchY;
    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private View zoomView;
    /**
     * Last vertical offset reported by the app bar; 0 means fully expanded, the only state in
     * which the zoom view may grow.
     */
    private int currentVerticalOffset;
    /**
     * Current and first-seen total scroll range of the app bar; both stay -1 until the offset
     * listener first fires.
     */
    private int totalScrollRange = -1;
    private int initialTotalScrollRange = -1;
    /**
     * Zoom view height before any zoom and the lower clamp bound; -1 until it is measured.
     */
    private int zoomViewInitialHeight = -1;
    private boolean zoomViewInitialized = false;
    /**
     * Maximum zoom height as a ratio of the zoom view's measured height.
     */
    private float zoomRatio = 0;
    /**
     * Extra height in pixels the zoom view may gain; the XML constructor replaces it with 150dp or
     * the attribute, and a non-zero zoomRatio replaces it again at first layout.
     */
    private int maxZoomHeight = 200;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * nanoTime of the last applied animation step, used to throttle updates to about one per 16
     * ms.
     */
    private long lastAnimateTime = 0;
    /**
     * True if the user is currently dragging this view around.
     */
    private boolean isDragging;

    /**
     * Default touch slop for this application.
     */
    private int touchSlop = -1;

    /**
     * Without attributes no zoom view id is set, so zooming stays off and maxZoomHeight keeps its
     * 200 px default.
     */
    public AppBarBehavior() {
        zoomAnimator = ValueAnimator.ofInt(0, 1);
    }

    public AppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default of 150dp converted to pixels, kept only if the maxZoomHeight attribute is
        // absent.
        maxZoomHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
        zoomAnimator = ValueAnimator.ofInt(0, 1);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppBarBehavior);
        // zoom view id
        zoomViewId = a.getResourceId(R.styleable.AppBarBehavior_zoomView, 0);
        // maximum zoom height
        maxZoomHeight = a
                .getDimensionPixelSize(R.styleable.AppBarBehavior_maxZoomHeight, maxZoomHeight);
        // maximum zoom ratio
        zoomRatio = a.getFloat(R.styleable.AppBarBehavior_zoomRatio, 0f);
        a.recycle();
    }


    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Recorded here regardless of what the base behavior decides, so lastTouchY has a start
        // value even when onTouchEvent's own down handling skips it.
        if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // The base behavior handles its own dragging first; its result is returned unchanged and
        // decides whether the down event resets lastTouchY.
        boolean b = super.onTouchEvent(parent, child, ev);
        if (touchSlop < 0) {
            // Looked up once, on the first touch event, using the parent's context.
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(ev, ev.getActionIndex());

                // A new touch stops a running shrink so the finger takes over from the current
                // size.
                if (scroller != null && scroller.computeScrollOffset()) {
                    scroller.abortAnimation();
                }
                final int y = (int) ev.getY();
                if (b) {
                    lastTouchY = y;
                    activePointerId = ev.getPointerId(0);
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    activePointerId = ev.getActionIndex();
                }

                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                // The pointer is not in this event, so no delta can be computed.
                if (activePointerIndex == -1) {
                    return b;
                }

                final int y = (int) ev.getY(activePointerIndex);
                int deltaY = lastTouchY - y;
                // Dragging starts only past the touch slop, and the slop is taken off the first
                // delta so the view does not jump; for a slop of 8 and a delta of -20 the first
                // resize uses -12.
                if (!isDragging && Math.abs(deltaY) > touchSlop) {
                    isDragging = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }
                if (isDragging) {
                    // Resetting lastTouchY makes each later delta the distance since the previous
                    // move; a negative delta, from the finger moving down, grows the zoom view.
                    lastTouchY = y;
                    scrollZoomView(parent, child, deltaY, getTargetOffset(child), 0);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // On release the view is animated back to its initial height if it is still
                // enlarged.
                recoverToNormalState(parent, child);
                break;
        }
        return b;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        coordinatorLayout = parent;
        appBarLayout = abl;
        // Looked up once; an id of 0 means no zoom view was configured.
        if (zoomViewId != 0 && zoomView == null) {
            zoomView = abl.findViewById(zoomViewId);
        }

        if (offsetChangedListener == null) {
            offsetChangedListener =
                    new AppBarLayout.OnOffsetChangedListener() {
                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                            // The first reported range is kept as the unzoomed baseline, since
                            // later ranges grow as the zoom view grows.
                            if (initialTotalScrollRange == -1) {
                                initialTotalScrollRange = appBarLayout.getTotalScrollRange();
                            }
                            totalScrollRange = appBarLayout.getTotalScrollRange();
                            currentVerticalOffset = verticalOffset;
                            if (debug) {
                                Log.d(TAG, "onOffsetChanged: verticalOffset" + verticalOffset + "mTotalScrollRange" + appBarLayout.getTotalScrollRange());
                            }
                        }
                    };
            abl.addOnOffsetChangedListener(offsetChangedListener);
        }
        super.layoutChild(parent, abl, layoutDirection);
        // Runs once, after the base layout, so the zoom view already has a measured height.
        if (zoomView != null && !zoomViewInitialized) {
            zoomViewInitialized = true;
            if (debug) {
                Log.d(TAG, "layoutChild: " + zoomView.getMeasuredHeight());
            }
            if (zoomViewInitialHeight == -1) {
                zoomViewInitialHeight = zoomView.getMeasuredHeight();
            }
            if (zoomRatio != 0) {
                // For example, a ratio of 0.5 on a view measured at 400 px gives a maximum extra
                // height of 200 px.
                maxZoomHeight = (int) (zoomRatio * zoomView.getMeasuredHeight());
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final long currentTime = System.nanoTime();
        // Nanoseconds divided by 1,000,000 give milliseconds; ticks less than 16 ms after the last
        // applied one are skipped.
        if ((currentTime - lastAnimateTime) / 1000000 < 16) {
            return;
        }
        if (scroller != null && scroller.computeScrollOffset()) {
            Log.d(TAG, "onAnimationUpdate computeScroll: " +
                    ",mScroller.getCurrY()" + scroller.getCurrY() +
                    ",mScroller.getFinalY()" + scroller.getFinalY() +
                    ",mInitialTotalScrollRange" + initialTotalScrollRange +
                    ",mZoomViewInitialHeight" + zoomViewInitialHeight +
                    ",child.getHeight()" + appBarLayout.getHeight() +
                    ",mZoomViewInitialHeight" + (System.nanoTime() - lastAnimateTime) / 1000000
            );
            lastAnimateTime = currentTime;
            if (zoomView != null) {
                // The gap between the app bar's current height and the scroller's Y is passed as a
                // positive dy, which shrinks the view by that gap; for a 500 px bar and a current
                // Y of 480, the view loses 20 px.
                scrollZoomView(
                        coordinatorLayout,
                        appBarLayout,
                        appBarLayout.getHeight() - scroller.getCurrY(),
                        -initialTotalScrollRange,
                        0);
                zoomView.invalidate();
            } else {
                // With no zoom view this call returns at once, and both the scroller and the
                // repeating animator are stopped.
                scrollZoomView(
                        coordinatorLayout,
                        appBarLayout,
                        appBarLayout.getHeight() - scroller.getFinalY(),
                        -initialTotalScrollRange,
                        0);
                scroller.abortAnimation();
                animation.cancel();
            }
        } else {
            // The scroller has finished, so the endlessly repeating animator is stopped here.
            animation.cancel();
        }
    }

    /**
     * The nested scroll, layout-params and measure callbacks from here on only delegate to the
     * base behavior.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {
        super.onStopNestedScroll(coordinatorLayout, abl, target);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /**
     * Based on the state, recovers zoomed zoom view to its original size.
     *
     * @param child the appBarLayout.
     */
    private void recoverToNormalState(CoordinatorLayout parent, AppBarLayout child) {
        // Runs only when the zoom view is known and the app bar is taller than the zoom view's
        // initial height.
        if (zoomView != null && zoomViewInitialHeight > 0 && child.getHeight() > zoomViewInitialHeight) {
            final int deltaY = child.getHeight() - zoomViewInitialHeight;
            if (scroller == null) {
                scroller = new Scroller(child.getContext());
            }
            if (debug) {
                Log.d(TAG, "recoverToNormalState: " +
                        ", child.getHeight()" + child.getHeight() +
                        ", dy" + deltaY);
            }
            // Moves Y from the bar's height down by the excess over 300 ms; for a 600 px bar and a
            // 400 px initial height, it runs from 600 to 400.
            scroller.startScroll(0, child.getHeight(), 0, -deltaY, 300);
            // A running animator is cancelled before restarting; its duration hardly matters,
            // because it repeats until onAnimationUpdate sees the scroller finish.
            if (zoomAnimator.isRunning()) {
                zoomAnimator.cancel();
            }
            zoomAnimator.setRepeatCount(ValueAnimator.INFINITE);
            zoomAnimator.setDuration(310);
            zoomAnimator.addUpdateListener(this);
            zoomAnimator.start();
        }
    }

    final int scrollZoomView(
            CoordinatorLayout coordinatorLayout,
            AppBarLayout child,
            int dy,
            int minOffset,
            int maxOffset) {
        // Returns -1 when no zoom view exists and 1 otherwise, whether or not the size changed.
        if (zoomView == null) {
            return -1;
        }

        final ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        if (debug) {
            Log.d(TAG, "scroll: " + "lp.height " + lp.height
                    + "getMeasuredHeight " + zoomView.getMeasuredHeight()
                    + "mInitialTotalScrollRange " + initialTotalScrollRange
                    + "mTotalScrollRange " + totalScrollRange);
        }

        // Fallback for when layoutChild has not yet recorded the height.
        if (zoomViewInitialHeight == -1) {
            zoomViewInitialHeight = zoomView.getMeasuredHeight();
        }
        // Shrinking (positive dy) is allowed at any offset, but growing only when the bar is fully
        // expanded; the total scroll range must also lie between the baseline and the baseline
        // plus maxZoomHeight.
        if (zoomViewInitialHeight > 0 &&
                ((currentVerticalOffset == 0 && dy < 0) || dy > 0)
                && initialTotalScrollRange + maxZoomHeight >= totalScrollRange
                && initialTotalScrollRange <= totalScrollRange) {
            // Subtracting dy makes a downward drag add height; with an initial height of 400 and a
            // max zoom of 200, a height of 590 and a dy of -30 gives 620, clamped to 600.
            lp.height -= dy;
            lp.height = clamp(lp.height, zoomViewInitialHeight, zoomViewInitialHeight + maxZoomHeight);
            zoomView.setLayoutParams(lp);
        }

        if (debug) {
            Log.d(TAG, "scroll: " + "afterlp.height " + lp.height + "getMeasuredHeight " + zoomView.getMeasuredHeight());
        }
        return 1;
    }


    int getTargetOffset(AppBarLayout child) {
        // Offset at which the bar is fully collapsed, which is the negative of its total scroll
        // range.
        return -child.getTotalScrollRange();
    }

    /**
     * Limits value to the range min to max, assuming min is not above max.
     */
    int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
