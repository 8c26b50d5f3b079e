package com.obvolio.radar.tv.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides a footer (a button at the bottom of a CoordinatorLayout) out while the content scrolls
 * down and back while it scrolls up, unless it is told to stay visible.
 */
public class ScrollToHideFooterBehavior extends CoordinatorLayout.Behavior<View> {

    private boolean keepVisibility;

    public ScrollToHideFooterBehavior() {
    }

    public ScrollToHideFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeepVisibility(boolean keepVisibility) {
        this.keepVisibility = keepVisibility;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View directTarget,
                                       @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        if (keepVisibility) {
            child.setTranslationY(0);
            return;
        }
        int height = child.getHeight() + ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
        child.setTranslationY(Math.max(0, Math.min(height, child.getTranslationY() + dy)));
    }
}
