// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting): an axis that may draw its line and grid lines.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** True when the axis is on and draws its line. */
    public boolean drawsAxisLine() {
        return isEnabled() && drawAxisLine;
    }

    /** True when the axis is on and draws its grid lines. */
    public boolean drawsGridLines() {
        return isEnabled() && drawGridLines;
    }
}
