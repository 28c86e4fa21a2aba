// Stand-in for MPAndroidChart (com.github.mikephil.charting): what a line chart reads from each of its data sets.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface ILineDataSet {
    String getLabel();
    int getEntryCount();
    Entry getEntryForIndex(int index);
    int getColor();
    int getCircleColor();
    float getLineWidth();
    float getCircleRadius();
    boolean isDrawCircleHoleEnabled();
    boolean isDrawFilledEnabled();
    int getFillColor();
    float getValueTextSize();
    int getValueTextColor();
    float getFormSize();
    ValueFormatter getValueFormatter();
    /** Dash intervals (line length, space length) and phase in pixels, or null for a solid line. */
    float[] getDashIntervals();
    float getDashPhase();
}
