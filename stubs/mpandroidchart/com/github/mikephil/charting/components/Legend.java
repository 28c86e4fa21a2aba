// Stand-in for MPAndroidChart (com.github.mikephil.charting): the legend: a coloured square and the label of each data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
