/*
 * Maps progress to sin(frequency + amplitude·2π·input): amplitude sets the number of full cycles,
 * frequency a phase in radians, and the output stays within -1..1.
 */
package com.obvolio.radar.tv.ui.animation.sine;

import android.view.animation.Interpolator;

public class SineInterpolator implements Interpolator {
    private float amplitude;
    private float frequency;

    public SineInterpolator(float amplitude,float frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        
        return (float)(Math.sin(frequency + amplitude * 2.0f * Math.PI * input));
    }
}
