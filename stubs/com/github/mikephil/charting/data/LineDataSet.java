// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting): the points of one line and how it is drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private int[] circleColors;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** The area under the line is never filled by this plain chart, so the fill alpha has no use. */
    public void setFillAlpha(int alpha) {
    }

    /** The width is in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleColors(int... colors) {
        circleColors = colors;
    }

    /** Without circle colours of their own the circles take the line colour. */
    @Override
    public int getCircleColor(int index) {
        return circleColors == null || circleColors.length == 0
                ? getColor() : circleColors[index % circleColors.length];
    }

    /** Highlights follow touches, and this plain chart takes none. */
    public void setDrawHighlightIndicators(boolean enabled) {
    }
}
