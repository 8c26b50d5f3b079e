/*
 * Swaps an ImageView's drawable between two resource ids as an AppBarLayout scrolls. It is
 * registered as the app bar's offset listener. On each callback it works out the toolbar's visible
 * height and changes the image only when that height crosses the scrim trigger height.
 */
package com.obvolio.radar.tv.appbar;

import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CollapseImageListener  implements AppBarLayout.OnOffsetChangedListener {

    /**
     * 0 until the first change, then 1 (expanded) or 2 (collapsed), so setImageResource does not
     * run again on every scroll step.
     */
    private int scrollState = 0;

    private final int expandedImage;
    private final int collapsedImage;

    private final ImageView imageView;
    private final CollapsingToolbarLayout toolbar;

    public CollapseImageListener(CollapsingToolbarLayout toolbar, int expandedImage, int collapsedImage, ImageView imageView) {
        this.toolbar = toolbar;
        this.expandedImage = expandedImage;
        this.collapsedImage = collapsedImage;
        this.imageView = imageView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully expanded and negative while it scrolls. A
        // 600px toolbar at offset -450 leaves 150px visible, which is below a trigger of 200, so
        // the bar counts as collapsed.
        int realHeight = verticalOffset + toolbar.getHeight();
        final int stateCollapsed = 2;
        final int stateExpanded = 1;


        // A height exactly equal to the trigger matches neither branch and keeps the current
        // image.
        if (scrollState != stateCollapsed && realHeight < toolbar.getScrimVisibleHeightTrigger()) {
            scrollState = stateCollapsed;
            imageView.setImageResource(collapsedImage);
        } else if (scrollState != stateExpanded && realHeight > toolbar.getScrimVisibleHeightTrigger()) {
            scrollState = stateExpanded;
            imageView.setImageResource(expandedImage);
        }
    }
}
