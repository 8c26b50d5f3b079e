package com.obvolio.radar.tv.ui.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; it only gives ViewPager.OnPageChangeListener a name in this package.
 */
public interface PageChangeCallback extends ViewPager.OnPageChangeListener {
}
