// Stand-in for the Leonids particle library (com.plattysoft.leonids), not served by any registry.
// A plain stand-in of the particle renderer: it keeps the settings and creates the emitted
// particles through the initializers, but draws nothing.
package com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.plattysoft.leonids.initializers.ParticleInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final ViewGroup mParentView;
    private final int mMaxParticles;
    private final Bitmap mImage;
    private long mTimeToLive;
    private long mFadeOutDuration;
    private Interpolator mFadeOutInterpolator;
    private float mMinScale = 1f, mMaxScale = 1f;
    private float mSpeedMin, mSpeedMax;
    private int mMinAngle, mMaxAngle;
    private float mAcceleration;
    private int mAccelerationAngle;
    private int mEmitterX, mEmitterY;
    private final List<ParticleInitializer> mInitializers = new ArrayList<>();
    private final List<Particle> mParticles = new ArrayList<>();
    private final Random mRandom = new Random();

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        mParentView = parentView;
        mMaxParticles = maxParticles;
        mImage = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        mTimeToLive = timeToLive;
    }

    public ParticleSystem setTimeToLive(long timeToLive) {
        mTimeToLive = timeToLive;
        return this;
    }

    public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
        mFadeOutDuration = duration;
        mFadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        mMinScale = minScale;
        mMaxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        mMinAngle = 0;
        mMaxAngle = 360;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        mMinAngle = minAngle;
        mMaxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mAcceleration = acceleration;
        mAccelerationAngle = angle;
        return this;
    }

    public ParticleSystem addInitializer(ParticleInitializer initializer) {
        mInitializers.add(initializer);
        return this;
    }

    /**
     * Emits particlesPerSecond for emittingTime ms from (emitterX, emitterY), at most maxParticles.
     */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        mEmitterX = emitterX;
        mEmitterY = emitterY;
        mParticles.clear();
        int count = (int) Math.min(mMaxParticles, (long) particlesPerSecond * emittingTime / 1000);
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle(mImage);
            particle.mTimeToLive = mTimeToLive;
            for (ParticleInitializer initializer : mInitializers) {
                initializer.initParticle(particle, mRandom);
            }
            mParticles.add(particle);
        }
    }
}
