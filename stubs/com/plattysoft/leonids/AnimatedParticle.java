// Stand-in for Leonids' AnimatedParticle (com.plattysoft.leonids), which no registry here serves: a particle that plays the frames of an AnimationDrawable.
package com.plattysoft.leonids;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

/**
 * The frames must be bitmaps. They loop for as long as the particle lives.
 */
public class AnimatedParticle extends Particle {

    private final AnimationDrawable animation;
    private int totalDuration;

    public AnimatedParticle(AnimationDrawable animation) {
        super(((BitmapDrawable) animation.getFrame(0)).getBitmap());
        this.animation = animation;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            totalDuration += animation.getDuration(i);
        }
    }

    @Override
    public boolean update(long milliseconds) {
        boolean alive = super.update(milliseconds);
        if (alive && totalDuration > 0) {
            long time = milliseconds % totalDuration;
            int frame = 0;
            while (time >= animation.getDuration(frame)) {
                time -= animation.getDuration(frame);
                frame++;
            }
            image = ((BitmapDrawable) animation.getFrame(frame)).getBitmap();
        }
        return alive;
    }
}
