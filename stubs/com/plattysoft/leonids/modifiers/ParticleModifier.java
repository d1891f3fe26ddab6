// Stand-in for Leonids' ParticleModifier (com.plattysoft.leonids), which no registry here serves: changes a particle as it ages.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public interface ParticleModifier {

    /**
     * @param milliseconds the particle's age
     */
    void apply(Particle particle, long milliseconds);
}
