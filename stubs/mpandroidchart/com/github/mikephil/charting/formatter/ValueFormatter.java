// Stand-in for MPAndroidChart (com.github.mikephil.charting): turns a value into the text a chart draws for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /** The text for a value: by default the value with one decimal. */
    public String getFormattedValue(float value) {
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }
}
