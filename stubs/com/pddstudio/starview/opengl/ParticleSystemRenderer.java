// Stand-in for StarView's ParticleSystemRenderer (com.pddstudio.starview.opengl), which no registry here serves: draws a plain starfield.
package com.pddstudio.starview.opengl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.Random;

/**
 * A dark blue sky with white stars that drift slowly down and wrap round at the bottom.
 */
public class ParticleSystemRenderer implements GLTextureView.Renderer {

    private static final int STARS = 80;
    private static final int SKY = Color.rgb(5, 8, 30);
    /** Each star as x and y in 0..1 of the view, and its speed in view heights per second. */
    private final float[] stars = new float[STARS * 3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public ParticleSystemRenderer(GLTextureView view) {
        radius = view.getResources().getDisplayMetrics().density;
        Random random = new Random();
        for (int i = 0; i < stars.length; i += 3) {
            stars[i] = random.nextFloat();
            stars[i + 1] = random.nextFloat();
            stars[i + 2] = 0.01f + random.nextFloat() * 0.04f;
        }
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDrawFrame(Canvas canvas) {
        canvas.drawColor(SKY);
        float seconds = SystemClock.uptimeMillis() / 1000f;
        for (int i = 0; i < stars.length; i += 3) {
            float y = (stars[i + 1] + stars[i + 2] * seconds) % 1f;
            canvas.drawCircle(stars[i] * canvas.getWidth(), y * canvas.getHeight(), radius, paint);
        }
    }
}
