/*
 * Switches a title TextView between two colors as an AppBarLayout scrolls. It is registered as the
 * app bar's offset listener. On each callback it works out the toolbar's visible height and
 * recolors the title only when that height crosses the scrim trigger height.
 */
package com.obvolio.radar.tv.appbar;

import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CollapseTextColorListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * 0 until the first change, then 1 (expanded) or 2 (collapsed), so setTextColor does not run
     * again on every scroll step.
     */
    private int scrollState = 0;

    private final int expandedColor;
    private final int collapsedColor;

    private final TextView titleView;
    private final CollapsingToolbarLayout toolbar;

    public CollapseTextColorListener(CollapsingToolbarLayout toolbar, int expandedColor, int collapsedColor, TextView titleView) {
        this.toolbar = toolbar;
        this.expandedColor = expandedColor;
        this.collapsedColor = collapsedColor;
        this.titleView = titleView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is expanded and negative while it scrolls. A 600px
        // toolbar at offset -450 leaves 150px visible, which is below a trigger of 200, so the
        // title takes collapsedColor.
        int realHeight = verticalOffset + toolbar.getHeight();
        final int stateCollapsed = 2;
        final int stateExpanded = 1;


        // A height exactly equal to the trigger matches neither branch and keeps the current
        // color.
        if (scrollState != stateCollapsed && realHeight < toolbar.getScrimVisibleHeightTrigger()) {
            scrollState = stateCollapsed;
            titleView.setTextColor(collapsedColor);
        } else if (scrollState != stateExpanded && realHeight > toolbar.getScrimVisibleHeightTrigger()) {
            scrollState = stateExpanded;
            titleView.setTextColor(expandedColor);
        }
    }
}
