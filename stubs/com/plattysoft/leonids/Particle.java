// Stand-in for Leonids' Particle (com.plattysoft.leonids), which no registry here serves: an image that moves at its speed and fades out over its life.
package com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.List;

public class Particle {

    /** In pixels per millisecond; initializers set them. */
    public float speedX;
    public float speedY;
    private int alpha = 255;
    protected Bitmap image;
    private final Paint paint = new Paint();
    private float currentX;
    private float currentY;
    private float initialX;
    private float initialY;
    private long timeToLive;
    private long startingMillisecond;
    private List<ParticleModifier> modifiers;

    public Particle(Bitmap bitmap) {
        image = bitmap;
    }

    /** Readies a pooled particle for another use. */
    public void init() {
        speedX = 0;
        speedY = 0;
        alpha = 255;
    }

    /** The image is centred on the emitter point. */
    public void configure(long timeToLive, float emitterX, float emitterY) {
        this.timeToLive = timeToLive;
        initialX = emitterX - image.getWidth() / 2f;
        initialY = emitterY - image.getHeight() / 2f;
        currentX = initialX;
        currentY = initialY;
    }

    public void activate(long startingMillisecond, List<ParticleModifier> modifiers) {
        this.startingMillisecond = startingMillisecond;
        this.modifiers = modifiers;
    }

    /**
     * @return false once the particle has outlived its time to live
     */
    public boolean update(long milliseconds) {
        long age = milliseconds - startingMillisecond;
        if (age > timeToLive) {
            return false;
        }
        currentX = initialX + speedX * age;
        currentY = initialY + speedY * age;
        alpha = (int) (255 * (1f - (float) age / timeToLive));
        for (int i = 0; i < modifiers.size(); i++) {
            modifiers.get(i).apply(this, age);
        }
        return true;
    }

    public void draw(Canvas canvas) {
        paint.setAlpha(alpha);
        canvas.drawBitmap(image, currentX, currentY, paint);
    }
}
