package com.obvolio.radar.tv.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The home tab of the main shell, which MainActivity tells apart from its other tabs.
 */
public class HomeFragment extends Fragment {
}
