// Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting): a View that holds its data, animates it in and draws a legend.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    /** How far the animation has drawn the data along x and along y, from 0 to 1. */
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private Description description = new Description();
    private final Legend legend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    /** A chart given no description shows none. */
    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** This plain chart answers no gestures, so it is never touch-enabled. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, null, true);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animate(durationMillis, easing, false);
    }

    private void animate(int durationMillis, TimeInterpolator easing, final boolean alongX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        if (easing != null) {
            animator.setInterpolator(easing);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (alongX) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** The height kept at the bottom for the legend row. */
    protected float legendHeight() {
        return legend.isEnabled() ? 20 * density : 0;
    }

    /** Draws one colour square and label per key along the bottom edge. */
    protected void drawLegend(Canvas canvas, int[] colors, String[] labels) {
        if (!legend.isEnabled()) {
            return;
        }
        float size = 8 * density;
        float x = 4 * density;
        float y = getHeight() - 6 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(x, y - size, x + size, y, paint);
            x += size + 3 * density;
            if (labels[i] != null) {
                canvas.drawText(labels[i], x, y, paint);
                x += paint.measureText(labels[i]);
            }
            x += 8 * density;
        }
    }
}
