/*
 * Draws every particle in a shared list onto its canvas. The emitter hands it that list and calls
 * postInvalidate after each update.
 */
package solratro.learnenglish.game.exploreplanet;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

class ParticleView extends View {

    private ArrayList<com.plattysoft.leonids.Particle> particles;

    public ParticleView(Context context) {
        super(context);
    }

    public void setParticles(ArrayList<com.plattysoft.leonids.Particle> particles) {
        this.particles = particles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setParticles must be called first because the list is the lock here, and the emitter's
        // removal loop holds that same lock.
        synchronized (particles) {
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).draw(canvas);
            }
        }
    }
}
