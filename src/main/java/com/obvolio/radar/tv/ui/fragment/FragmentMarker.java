package com.obvolio.radar.tv.ui.fragment;

/**
 * 标记接口
 */
public interface FragmentMarker{
}
