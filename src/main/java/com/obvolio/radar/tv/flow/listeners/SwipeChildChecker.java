/*
 * Tells SwipeRefreshLayout whether its content can still scroll up, so pull-to-refresh starts only
 * at the top; the target must hold exactly an empty view and a content view, and whichever of them
 * is checked decides.
 */
package com.obvolio.radar.tv.flow.listeners;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeChildChecker implements SwipeRefreshLayout.OnChildScrollUpCallback {

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout refreshLayout, View target) {
        // A target that is not a ViewGroup reports false, letting the refresh gesture start.
        if (!(target instanceof ViewGroup)) {
            return false;
        }
        ViewGroup mTarget = (ViewGroup) target;
        // Any other child count throws, since the check reads child 0 and child 1 directly.
        if (mTarget.getChildCount() != 2) {
            throw new RuntimeException("Container must have an empty view and content view");
        }
        View targetView = mTarget.getChildAt(0);
        // Child 0 decides while visible, so a hidden first child hands the decision to the second.
        if (targetView.getVisibility() != View.VISIBLE) {
            targetView = mTarget.getChildAt(1);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (targetView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) targetView;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(targetView, -1) || targetView.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(targetView, -1);
        }
    }
}
