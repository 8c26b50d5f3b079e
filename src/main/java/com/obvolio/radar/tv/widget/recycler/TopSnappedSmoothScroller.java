/*
 * Smooth scroller that asks its layout manager for the scroll direction and runs slower than the
 * default. It stops with the target item snapped to the start (top) edge.
 */
package com.obvolio.radar.tv.widget.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSnappedSmoothScroller extends LinearSmoothScroller {

    TopSnappedLinearLayoutManager layoutManager;

    public TopSnappedSmoothScroller(Context context, TopSnappedLinearLayoutManager layoutManager) {
        super(context);
        this.layoutManager=layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, so the speed is the same on any screen density: at 320 dpi this
        // gives about 0.156 ms per pixel.
        return 50f / displayMetrics.densityDpi;
    }

    @Override
    protected int getVerticalSnapPreference() {
        // Aligns the target's top with the list's top edge instead of scrolling it only just into
        // view.
        return SNAP_TO_START;
    }
}
