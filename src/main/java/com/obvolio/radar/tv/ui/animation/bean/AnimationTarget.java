package com.obvolio.radar.tv.ui.animation.bean;

import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

/**
 * Implementations shown start playback in start3 and report start and end to their listeners.
 */
public interface AnimationTarget {
    void start3();
    void addListener(AnimationListener animationListener);
}
