/*
 * Extends the swipe-to-refresh container so the content child is placed below the progress
 * indicator while it is pulled or refreshing. When refreshing ends, the content slides back to the
 * top with a short decelerating animation. Touch events and nested-scroll stops set
 * touchInProgress and indicatorAtStart, which onLayout reads to place the content under the
 * indicator or keep it at its current top. ensureTargets finds the content and indicator children
 * on first layout, after which onMeasure hides the indicator above the top edge.
 * setRefreshing(false) starts the animation that moves the content back.
 */
package com.obvolio.radar.tv.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvolio.radar.tv.R;

import java.util.ArrayList;
import java.util.List;

public class StableSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Decelerate factor 2: the content moves fast at first and eases into its resting top.
     */
    private final Interpolator interpolator;

    /**
     * End offset passed to setProgressViewOffset once the indicator is measured.
     */
    private int finalOffsetPx;
    private boolean customLayoutEnabled;
    private boolean needsInitialHide;

    /**
     * While true, onLayout keeps the content pushed below the indicator and records that offset
     * for the shrink animation.
     */
    private boolean touchInProgress;
    /**
     * When false, onLayout leaves the content at its current top so a finished gesture does not
     * snap it back while a refresh runs.
     */
    private boolean indicatorAtStart;

    private View targetView;
    private View imageView;

    public StableSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public StableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        customLayoutEnabled = true;
        needsInitialHide = true;
        touchInProgress = false;
        indicatorAtStart = true;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StableSwipeRefreshLayout);
        // Defaults to true; when false, layout and nested scrolling fall back to the plain
        // superclass behaviour.
        customLayoutEnabled = a.getBoolean(R.styleable.StableSwipeRefreshLayout_customLayoutEnabled, true);
        a.recycle();

        interpolator = new DecelerateInterpolator(2f);
        // 20dp in pixels, e.g. 40px on a screen with density 2.
        finalOffsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        boolean wasBusy = isRefreshing();

        super.setRefreshing(refreshing);

        // Animates only on a change from refreshing to not refreshing; repeated false calls do
        // nothing.
        if (!refreshing && wasBusy != refreshing) {
            startShrinkAnimation();
        }
    }

    /**
     * Content offset below the padding top at the last busy layout; the shrink animation starts
     * from here.
     */
    private int animStartOffset;
    private Animation shrinkAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Moves linearly from paddingTop + animStartOffset down to paddingTop, e.g. start
            // offset 60, padding 0, interpolated time 0.5 gives a top of 30.
            int targetTop = (int) (animStartOffset + getPaddingTop() + (-animStartOffset * interpolatedTime));
            if (targetView != null) {
                // offsetTopAndBottom is relative, so the delta from the current top is applied.
                int offset = targetTop - targetView.getTop();
                offsetChildTopAndBottom(targetView, offset, true);
            }
        }
    };

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            if (targetView != null) {
                // A fresh layout after the slide settles the content at the position onLayout now
                // chooses.
                requestLayout();
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void offsetChildTopAndBottom(View view, int offset, boolean requestLayout) {
        view.offsetTopAndBottom(offset);
        if (requestLayout) {
            int MIN_API_INVALIDATE = 11;    // Honeycomb
            // Only on API levels below 11 is the parent redrawn explicitly after the offset.
            if (Build.VERSION.SDK_INT < MIN_API_INVALIDATE)
                invalidate();
        }
    }

    private void startShrinkAnimation() {
        long duration = 150;
        // 150 ms unless the indicator is running a longer animation, e.g. a 300 ms indicator
        // animation makes the shrink last 300 ms, so the two finish together.
        long shrinkDuration = duration;

        if (imageView != null) {
            Animation imageAnim = imageView.getAnimation();
            if (imageAnim != null) {
                long imageAnimDuration = imageAnim.getDuration();
                if (imageAnimDuration > duration) {
                    shrinkDuration = imageAnimDuration;
                }
            }
        }

        if (targetView != null) {
            shrinkAnimation.reset();
            shrinkAnimation.setDuration(shrinkDuration);
            shrinkAnimation.setInterpolator(interpolator);
            shrinkAnimation.setAnimationListener(animationListener);

            // Cancels any shrink still running before restarting from the current animStartOffset.
            targetView.clearAnimation();
            targetView.startAnimation(shrinkAnimation);
        }
    }

    private void ensureTargets() {
        if (targetView == null) {
            // Stops once both are found; the content view is the last non-ImageView seen up to
            // then, and the indicator is the first ImageView.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ImageView == false) {
                    targetView = child;
                } else {
                    if (imageView == null) {
                        imageView = child;
                    }
                }

                if (targetView != null && imageView != null) {
                    break;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (customLayoutEnabled == false) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }

        if (targetView == null) {
            ensureTargets();
        }

        if (targetView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        int topOffset = 0;
        if (imageView != null) {
            // Keeps the indicator's current top so the superclass's drag offset is not undone.
            final int imageViewTop = imageView.getTop();

            final int imageWidth = imageView.getMeasuredWidth();
            final int imageHeight = imageView.getMeasuredHeight();

            // Layout the image horizontally centered and update the top to current location
            imageView.layout((width / 2 - imageWidth / 2), imageViewTop, (width / 2 + imageWidth / 2), imageViewTop + imageHeight);

            // Content goes just under the indicator's bottom; with the indicator hidden at -height
            // the extra term cancels, e.g. height 40, start -40, top -40 gives -40+40+40-40 = 0.
            topOffset = imageViewTop + imageHeight;
            if (getProgressViewStartOffset() < 0) {
                // The view itself is placed some amount above to hide. If that is the case, account for it.
                topOffset += Math.abs(getProgressViewStartOffset()) - imageHeight;
            }
        }

        final View target = targetView;
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();

        if (topOffset < 0) {
            // An indicator still above the edge must not pull the content up past the padding top.
            topOffset = 0;
        }

        boolean busy = touchInProgress || isRefreshing();
        if (busy) {
            target.layout(childLeft, childTop + topOffset, childLeft + childWidth, childTop + topOffset + childHeight);

            animStartOffset = topOffset;
        } else {
            if (indicatorAtStart) {
                target.layout(childLeft, childTop + topOffset, childLeft + childWidth, childTop + topOffset + childHeight);
            } else {
                // Keeps the current top so a post-gesture layout does not undo the offset while
                // refreshing continues.
                target.layout(childLeft, target.getTop(), childLeft + childWidth, target.getTop() + childHeight);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once the indicator is measured, start it hidden just above the top edge
        if (needsInitialHide) {
            // imageView is only set once onLayout has run, so the hide is retried on later
            // measures until the indicator is known.
            if (imageView != null) {
                needsInitialHide = false;
                setProgressViewOffset(false, -imageView.getMeasuredHeight(), finalOffsetPx);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean result = super.onInterceptTouchEvent(e);

        final int action = MotionEventCompat.getActionMasked(e);
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Marks the gesture as started when this container intercepts; it is cleared only by
            // an up or cancel in onTouchEvent.
            touchInProgress = true;
        }

        return result;
    }

    List<View> views = new ArrayList<>();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);

        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                touchInProgress = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchInProgress = false;

                if (isRefreshing()) {
                    // If a refresh was triggered, the content stays where the gesture left it
                    // until setRefreshing(false) animates it back.
                    indicatorAtStart = false;
                } else {
                    indicatorAtStart = true;
                }

                break;

            case MotionEvent.ACTION_DOWN:
                touchInProgress = true;
                break;
        }

        return result;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // With the custom layout on, nested scrolls are declined so pulls arrive through the touch
        // methods above.
        if (customLayoutEnabled) {
            return false;
        }

        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);

        // Same rule as for a finished touch: while refreshing the content keeps its current top.
        if (!isRefreshing()) {
            indicatorAtStart = true;
        } else {
            indicatorAtStart = false;
        }
    }
}
