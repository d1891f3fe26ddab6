// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting): a chart's caption, which the app only switches off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
