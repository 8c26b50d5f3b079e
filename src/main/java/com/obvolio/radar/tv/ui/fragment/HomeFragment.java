package com.obvolio.radar.tv.ui.fragment;

import com.obvolio.radar.tv.ui.fragment.home.HomeTabFragment;

/**
 * The home tab of the main shell, which MainActivity tells apart from its other tabs.
 */
public class HomeFragment extends HomeTabFragment {
}
