// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting): a View that draws its data set as plain pie slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.Locale;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues = false;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float maxAngle = 360f;
    private float rotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the pie's radius: a pale ring drawn from the hole out to this radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** The whole pie spans this many degrees. */
    public void setMaxAngle(float angle) {
        maxAngle = angle;
    }

    /** The first slice starts at this angle, clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    // The app sets no centre text, and this plain chart answers no gestures, so these have
    // nothing to change.

    public void setDrawCenterText(boolean enabled) {
    }

    public void setCenterTextOffset(float x, float y) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight()) / 2f;
        float radius = Math.min(cx, cy) - set.getSelectionShift() * density;
        if (radius <= 0) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        // Slices are drawn as thick arcs between the hole and the outer edge, with the gap
        // between slices turned from dp into degrees at the arc's middle.
        float mid = (radius + inner) / 2f;
        RectF arc = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
        float gap = (float) Math.toDegrees(set.getSliceSpace() * density / mid);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius - inner);
        float angle = rotationAngle;
        int[] colors = new int[set.getEntryCount()];
        String[] labels = new String[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * maxAngle * phaseY;
            colors[i] = set.getColor(i);
            labels[i] = set.getEntryForIndex(i).getLabel();
            paint.setColor(colors[i]);
            canvas.drawArc(arc, angle + gap / 2, Math.max(0f, sweep - gap), false, paint);
            angle += sweep;
        }
        if (drawHole && transparentCircleRadius > holeRadius) {
            float outer = radius * transparentCircleRadius / 100f;
            float ring = (outer + inner) / 2f;
            paint.setColor(Color.argb(100, 255, 255, 255));
            paint.setStrokeWidth(outer - inner);
            canvas.drawArc(new RectF(cx - ring, cy - ring, cx + ring, cy + ring), rotationAngle, maxAngle * phaseY, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
        }
        if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
            paint.setTextSize(set.getValueTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(set.getValueTextColor());
            angle = rotationAngle;
            for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
                float value = set.getEntryForIndex(i).getValue();
                float sweep = value / total * maxAngle * phaseY;
                double middle = Math.toRadians(angle + sweep / 2);
                String text = usePercentValues
                        ? String.format(Locale.US, "%.1f %%", value / total * 100f) : String.valueOf(value);
                canvas.drawText(text, cx + (float) Math.cos(middle) * mid, cy + (float) Math.sin(middle) * mid, paint);
                angle += sweep;
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
        drawLegend(canvas, colors, labels);
    }
}
