// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  what every data set offers the chart.
package com.github.mikephil.charting.data.interfaces.datasets;

import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet {
    int getEntryCount();
    Entry getEntryForIndex(int index);
    /** Index of the entry whose x is closest to xValue, or -1 when empty. */
    int getEntryIndex(float xValue);
    String getLabel();
    int getColor();
    int getColor(int index);
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    boolean isHighlightEnabled();
    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    ValueFormatter getValueFormatter();
    int getValueTextColor();
    float getValueTextSize();
}
