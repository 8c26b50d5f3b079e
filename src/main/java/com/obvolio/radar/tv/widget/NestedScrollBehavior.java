package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An app bar behaviour whose collapsing by the scrolling content can be switched off.
 */
public class NestedScrollBehavior extends AppBarLayout.Behavior {

    private boolean nestedScrollForbidden;

    public NestedScrollBehavior() {
    }

    public NestedScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void forbidNestedScroll(boolean forbidden) {
        this.nestedScrollForbidden = forbidden;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        return !nestedScrollForbidden && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
