// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting): a vertical axis of a line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
