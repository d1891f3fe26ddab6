package solratro.learnenglish.game.exploreplanet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

/**
 * Works from a fixed pool created up front. A particle moves from the pool to activeParticles when
 * emitted and returns when finished, so no more than count are ever live.
 */
class ParticleEmitter {

    private final ArrayList<com.plattysoft.leonids.Particle> activeParticles = new ArrayList();
    private final EmitterTask timerTask;
    private final ArrayList<com.plattysoft.leonids.Particle> pool;
    private final List<com.plattysoft.leonids.modifiers.ParticleModifier> initializers;
    private final List<com.plattysoft.leonids.initializers.ParticleInitializer> updaters;
    private final long duration;
    private final int particleCount;
    private final Random random = new Random();
    private final int[] windowLocation = new int[2];
    private final float density;
    private float emitRate;
    private ValueAnimator animator;
    private ViewGroup parent;
    private ParticleView particleView;
    private int emittedCount;
    private long elapsedTime = 0;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private long timeLimit;
    private int originX = 0;
    private int originY = 0;


    /**
     * Construct a ParticleEmitter.
     *
     * @param activity      The Activity that will contain the emitted particles.
     * @param count         Number of particles to pool for use in this emitter.
     * @param drawableId    Image or animation resource ID to use as particle.
     * @param timeToLive    Length of the emission in milliseconds, also given to each particle.
     * @param originPoint    Emission offset (x, y) relative to the emitting view.
     */
    public ParticleEmitter(Activity activity, int count, int drawableId, long timeToLive, final int[] originPoint) {
        // Particles are added to the activity's android.R.id.content view.
        this(activity, count, activity.getResources().getDrawable(drawableId), timeToLive, android.R.id.content, originPoint);
    }

    /**
     * Construct a ParticleEmitter.
     *
     * @param activity      The Activity that will contain the emitted particles.
     * @param count         Number of particles to pool for use in this emitter.
     * @param drawable      The Drawable to use as a particle.
     * @param timeToLive    Length of the emission in milliseconds, also given to each particle.
     * @param parentId      the view id of the parent.
     * @param originPoint    Emission offset (x, y) relative to the emitting view.
     */
    private ParticleEmitter(Activity activity, int count, Drawable drawable, long timeToLive, int parentId, final int[] originPoint) {
        this((ViewGroup) activity.findViewById(parentId), count, drawable, timeToLive, originPoint);
    }


    /**
     * Construct a ParticleEmitter.
     *
     * @param parent        The parent ViewGroup that will contain the emitted particles.
     * @param count         Number of particles to pool for use in this emitter.
     * @param timeToLive    Length of the emission in milliseconds, also given to each particle.
     */
    private ParticleEmitter(ViewGroup parent, int count, long timeToLive) {
        setParent(parent);
        this.timerTask = new EmitterTask(this);
        initializers = new ArrayList();
        updaters = new ArrayList();
        particleCount = count;
        pool = new ArrayList<com.plattysoft.leonids.Particle>();
        duration = timeToLive;
        // Uses xdpi rather than the density field. For example, xdpi 320 gives 2.0, so 10 dp
        // becomes 20 px.
        density = parent.getContext().getResources().getDisplayMetrics().xdpi / 160;
    }

    private ParticleEmitter(ViewGroup parent, int count, Drawable drawable, long timeToLive, final int[] originPoint) {
        this(parent, count, timeToLive);
        this.originX = originPoint[0];
        this.originY = originPoint[1];
        // Every pooled particle shares the same AnimationDrawable instance.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;

            for (int i = 0; i < count; i++) {
                pool.add(new com.plattysoft.leonids.AnimatedParticle(animationDrawable));
            }
        } else {
            Bitmap drawableBitmap = null;

            if (drawable instanceof BitmapDrawable) {
                drawableBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Any other drawable is rasterized once at its intrinsic size and shared by all
                // particles. It needs a positive intrinsic width and height, or createBitmap
                // throws.
                drawableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(drawableBitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            for (int i = 0; i < count; i++) {
                pool.add(new com.plattysoft.leonids.Particle(drawableBitmap));
            }
        }
    }

    /**
     * Scales the input value from screen DP to pixels, taking into account
     * screen density.
     */
    private float toPixels(float val) {
        return val * density;
    }

    /**
     * Sets the parent ViewGroup that particles will be added to. Particles cannot be emitted
     * if this is not set.
     *
     * @param parent The parent ViewGroup that will contain the emitted particles.
     * @return A reference to this ParticleEmitter object for chaining.
     */
    private ParticleEmitter setParent(ViewGroup parent) {
        this.parent = parent;

        // Record the parent's location in the window
        if (this.parent != null) {
            // The parent's window position is taken once, here. Later bounds subtract it to get
            // parent-relative coordinates, so a parent that moves afterwards leaves them offset.
            this.parent.getLocationInWindow(windowLocation);
        }

        return this;
    }

    /**
     * Runs on both cancel and end. The active particles go back to the pool.
     */
    private void cleanUp() {
        parent.removeView(particleView);
        particleView = null;
        parent.postInvalidate();
        pool.addAll(activeParticles);
        activeParticles.clear();
    }

    private void emitParticle(long elapsedTime) {
        // This throws on an empty pool. Both callers check first: startEmit caps at particleCount,
        // and update checks isEmpty.
        com.plattysoft.leonids.Particle particle = pool.remove(0);
        particle.init();

        // The updaters run before the position and the initializers are applied.
        for (int i = 0; i < updaters.size(); i++) {
            updaters.get(i).initParticle(particle, random);
        }

        int pX = randomBetween(minX, maxX);
        int pY = randomBetween(minY, maxY);
        particle.configure(duration, pX, pY);
        particle.activate(elapsedTime, initializers);
        activeParticles.add(particle);

        emittedCount++;
    }

    private void startEmit(View v, int count, Interpolator interpolator) {
        computeBounds(v, Gravity.CENTER);
        emittedCount = 0;
        timeLimit = duration;

        // The burst size is min(count, particleCount). For example, emit(v, 30) with a pool of 20
        // emits 20 particles at time 0.
        for (int i = 0; i < count && i < particleCount; i++) {
            emitParticle(0);
        }

        particleView = new ParticleView(parent.getContext());
        parent.addView(particleView);
        particleView.setParticles(activeParticles);

        startAnimator(interpolator, duration);
    }

    private void startAnimator(Interpolator interpolator, long duration) {
        // With a linear interpolator, the animated int tracks elapsed milliseconds from 0 to
        // duration, so update() receives a time in ms.
        animator = ValueAnimator.ofInt(0, (int) duration);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int ms = (Integer) animation.getAnimatedValue();
                update(ms);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                ParticleEmitter.this.cleanUp();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ParticleEmitter.this.cleanUp();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.setInterpolator(interpolator);
        animator.start();
    }

    private boolean hasFlag(int bitmask, int flag) {
        return (bitmask & flag) == flag;
    }

    /**
     * The upper bound is exclusive: (10, 20) yields 10 to 19. Reversed arguments give the same
     * range, and equal ones return that value.
     */
    private int randomBetween(int min, int max) {
        if (min == max) {
            return min;
        } else if (min < max) {
            return random.nextInt(max - min) + min;
        } else {
            return random.nextInt(min - max) + max;
        }
    }

    private void update(long elapsedTime) {

        // timeLimit -1 means no limit. emitRate is in particles per ms, and emission continues
        // until emittedCount reaches emitRate times elapsed. At rate 0 this loop emits nothing, so
        // startEmit's burst is the whole emission.
        while (((timeLimit > 0 && elapsedTime < timeLimit) || (timeLimit == -1)) && !pool.isEmpty() &&
                emittedCount < (emitRate * (elapsedTime))) {
            emitParticle(elapsedTime);
        }

        synchronized (activeParticles) {
            for (int i = 0; i < activeParticles.size(); i++) {
                // A false result sends the particle back to the pool. The i-- keeps the element
                // that slid into slot i from being skipped.
                if (!activeParticles.get(i).update(elapsedTime)) {
                    com.plattysoft.leonids.Particle particle = activeParticles.remove(i);
                    i--;
                    pool.add(particle);
                }
            }
        }

        // postInvalidate works off the UI thread, which EmitterTask needs.
        particleView.postInvalidate();
    }

    private void computeBounds(View v, int gravity) {
        Log.d("RocketGame", "Emit from X = " + originX + " Y = " + originY);
        int location[] = new int[2];
        v.getLocationInWindow(location);

        // hasFlag needs every bit of the flag. Gravity.CENTER holds CENTER_HORIZONTAL and
        // CENTER_VERTICAL but not all of START, END, TOP or BOTTOM, so the centre branches are
        // taken.
        if (hasFlag(gravity, Gravity.START)) {
            minX = location[0] - windowLocation[0];
            maxX = minX;
        } else if (hasFlag(gravity, Gravity.END)) {
            minX = location[0] + v.getWidth() - windowLocation[0];
            maxX = minX;
        } else if (hasFlag(gravity, Gravity.CENTER_HORIZONTAL)) {
            // This is the view's left edge plus originX, not the view's centre. For example, a
            // view at window x 300 with the parent at 100 and originX 40 gives 240.
            minX = location[0] - windowLocation[0] + originX;
            maxX = minX;
        } else {
            minX = location[0] - windowLocation[0];
            maxX = location[0] + v.getWidth() - windowLocation[0];
        }

        if (hasFlag(gravity, Gravity.TOP)) {
            minY = location[1] - windowLocation[1];
            maxY = minY;
        } else if (hasFlag(gravity, Gravity.BOTTOM)) {
            minY = location[1] + v.getHeight() - windowLocation[1];
            maxY = minY;
        } else if (hasFlag(gravity, Gravity.CENTER_VERTICAL)) {
            minY = location[1] - windowLocation[1] + originY;
            maxY = minY;
        } else {
            minY = location[1] - windowLocation[1];
            maxY = location[1] + v.getHeight() - windowLocation[1];
        }
    }


    /**
     * Adds a particle initializer built from the two values scaled to pixels and the range 0 to 360.
     *
     * @param x The first value, in DP.
     * @param y The second value, in DP.
     * @return A reference to this ParticleEmitter for chaining.
     */
    public ParticleEmitter setSpeedRange(float x, float y) {
        // For example, at density 2.0, (5, 8) dp becomes (10, 16) px. The entry goes into
        // updaters, not initializers.
        updaters.add(new com.plattysoft.leonids.initializers.SpeeddModuleAndRangeInitializer(toPixels(x), toPixels(y), 0, 360));

        return this;
    }

    /**
     * particlesPerSecond is used as the size of the initial burst.
     */
    public void emit(View emitterView, int particlesPerSecond) {
        startEmit(emitterView, particlesPerSecond, new LinearInterpolator());
    }

    private static class EmitterTask extends TimerTask {
        /**
         * The weak reference keeps a pending timer from holding the emitter alive.
         */
        private final WeakReference<ParticleEmitter> emitterRef;

        public EmitterTask(ParticleEmitter emitter) {
            emitterRef = new WeakReference<ParticleEmitter>(emitter);
        }

        @Override
        public void run() {
            if (emitterRef.get() != null) {
                ParticleEmitter emitter = emitterRef.get();
                emitter.update(emitter.elapsedTime);
                // Time advances a fixed 50 per run, so elapsedTime matches real milliseconds only
                // when the task is scheduled every 50 ms.
                emitter.elapsedTime += 50;
            }
        }
    }
}
