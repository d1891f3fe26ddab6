// Stand-in for Leonids' SpeeddModuleAndRangeInitializer (com.plattysoft.leonids), which no registry here serves: a random speed in a random direction.
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public class SpeeddModuleAndRangeInitializer implements ParticleInitializer {

    private final float speedMin;
    private final float speedMax;
    private final int minAngle;
    private final int maxAngle;

    /**
     * Speeds are in pixels per millisecond; angles in degrees, clockwise from 3 o'clock.
     */
    public SpeeddModuleAndRangeInitializer(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        double angle = Math.toRadians(minAngle + random.nextInt(Math.max(1, maxAngle - minAngle)));
        particle.speedX = (float) (speed * Math.cos(angle));
        particle.speedY = (float) (speed * Math.sin(angle));
    }
}
