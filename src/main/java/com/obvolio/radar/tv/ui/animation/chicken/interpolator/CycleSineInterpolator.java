package com.obvolio.radar.tv.ui.animation.chicken.interpolator;

import android.view.animation.Interpolator;

/**
 * Swings back and forth: a sine wave of the given number of cycles over the animation, so the
 * value ends where it started.
 */
public class CycleSineInterpolator implements Interpolator {
    private final float cycles;

    public CycleSineInterpolator(float cycles) {
        this.cycles = cycles;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(2 * Math.PI * cycles * input);
    }
}
