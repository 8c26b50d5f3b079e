package com.obvolio.radar.tv.ui.animation.factory;

/**
 * Common type of the aeroplane and rocket animation factories.
 */
public interface AnimationFactory {
}
