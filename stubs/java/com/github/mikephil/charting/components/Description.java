// Stand-in for MPAndroidChart, written for this project: the chart description, which this stand-in never draws.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
