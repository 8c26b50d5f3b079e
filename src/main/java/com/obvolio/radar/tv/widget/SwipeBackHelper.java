package com.obvolio.radar.tv.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Puts an activity's layout inside a SwipeBackLayout and makes that the content view, so the
 * screen closes when pulled away from the drag edge. The drag range is set as a distance, as a
 * share of the screen (min/max drag ratio, sensitivity and scroll threshold), and the finish point
 * as a share of that range.
 */
public class SwipeBackHelper {
    private SwipeBackLayout swipeBackLayout;

    public void init(final Activity activity, int layoutResId) {
        swipeBackLayout = new SwipeBackLayout(activity);
        View content = LayoutInflater.from(activity).inflate(layoutResId, swipeBackLayout, false);
        swipeBackLayout.addView(content);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
            }

            @Override
            public void onFinish() {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
        activity.setContentView(swipeBackLayout);
    }

    public void bindLayout(Activity activity, int layoutResId) {
        init(activity, layoutResId);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    public void setDragDistance(int distance) {
        swipeBackLayout.setDragDistance(distance);
    }

    /** The share of the range past which a release closes the screen. */
    public void setMinDragRatio(float ratio) {
        swipeBackLayout.setFinishFactor(ratio);
    }

    /** The share of the screen the content can be dragged. */
    public void setMaxDragRatio(float ratio) {
        swipeBackLayout.setSwipeFraction(ratio);
    }

    public void setSensitivity(float sensitivity) {
        swipeBackLayout.setFinishFactor(sensitivity);
    }

    public void setScrollThreshold(float threshold) {
        swipeBackLayout.setSwipeFraction(threshold);
    }
}
