package com.obvolio.radar.tv.ui.fragment;

/**
 * Base of the fragments laid over a live room's video.
 */
public class BaseLiveFragment extends BaseFragment {
}
