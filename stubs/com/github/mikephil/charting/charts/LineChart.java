// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting): a View that draws its data sets as plain lines with circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    // Dragging, scaling and zooming are gestures, and this plain chart answers none.

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8 * density;
        RectF area = new RectF(pad, pad, getWidth() - pad, getHeight() - pad - legendHeight());
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(240, 240, 240));
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            canvas.drawRect(area, paint);
        }
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        if (drawBorders) {
            canvas.drawRect(area, paint);
        }
        // The grid lines sit at fixed quarters of the plot area, three each way, and no axis
        // labels are drawn. MPAndroidChart instead places grid lines at its computed label values
        // and draws those labels beside the axes.
        for (int i = 1; i < 4; i++) {
            float x = area.left + area.width() * i / 4;
            float y = area.top + area.height() * i / 4;
            if (xAxis.drawsGridLines()) {
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            if (axisLeft.drawsGridLines() || axisRight.drawsGridLines()) {
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
        }
        if (xAxis.drawsAxisLine()) {
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
        if (axisLeft.drawsAxisLine()) {
            canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
        }
        if (axisRight.drawsAxisLine()) {
            canvas.drawLine(area.right, area.top, area.right, area.bottom, paint);
        }
        if (data == null) {
            return;
        }
        List<ILineDataSet> sets = data.getDataSets();
        // The points span exactly from the least to the greatest value across all data sets, with
        // only the circle radius as a margin. Both y-axes share this one range. In MPAndroidChart
        // each y-axis keeps its own range and by default leaves 10 percent of space above and
        // below the data.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        float radius = 4 * density;
        // The circles keep clear of the edges; the x animation reveals the lines from the left.
        area.inset(radius, radius);
        canvas.save();
        canvas.clipRect(0, 0, area.left + radius + (area.width() + radius) * phaseX, getHeight());
        int[] colors = new int[sets.size()];
        String[] labels = new String[sets.size()];
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            colors[s] = set.getColor();
            labels[s] = set.getLabel();
            Path path = new Path();
            float[] xs = new float[set.getEntryCount()];
            float[] ys = new float[set.getEntryCount()];
            for (int i = 0; i < xs.length; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = area.left + (e.getX() - minX) / spanX * area.width();
                ys[i] = area.bottom - (e.getY() - minY) / spanY * area.height();
                if (i == 0) {
                    path.moveTo(xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(set.getValueTextSize() * density);
            for (int i = 0; i < xs.length; i++) {
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(xs[i], ys[i], radius, paint);
                }
                if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(String.valueOf(set.getEntryForIndex(i).getY()), xs[i], ys[i] - 2 * radius, paint);
                }
            }
        }
        canvas.restore();
        drawLegend(canvas, colors, labels);
    }
}
