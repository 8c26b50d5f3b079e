package com.obvolio.radar.tv.ui.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; it only gives ViewPager.j a name in this package.
 */
public interface PageChangeCallback extends ViewPager.j {
}
