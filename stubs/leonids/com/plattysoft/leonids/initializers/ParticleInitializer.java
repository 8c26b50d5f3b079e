// Stand-in for the Leonids particle library (com.plattysoft.leonids), not served by any registry.
// Sets up each particle as a ParticleSystem emits it.
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public interface ParticleInitializer {
    void initParticle(Particle particle, Random random);
}
