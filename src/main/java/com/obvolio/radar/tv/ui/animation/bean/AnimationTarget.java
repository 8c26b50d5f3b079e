package com.obvolio.radar.tv.ui.animation.bean;

import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

/**
 * Implementations shown start playback in start() and report start and end to their listeners.
 */
public interface AnimationTarget {
    void start();
    void addListener(AnimationListener animationListener);
}
