package com.obvolio.radar.tv.ui.animation.plane.listener;

/**
 * Told when a gift animation starts playing and when it has finished, so a room plays one at a
 * time.
 */
public interface AnimationListener {
    void onStart();

    void onEnd();
}
