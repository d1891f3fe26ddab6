// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting): the horizontal axis of a line chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
