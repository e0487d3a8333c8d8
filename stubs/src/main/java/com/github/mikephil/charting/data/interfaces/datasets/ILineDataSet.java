// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  a line data set as the line chart draws it.
package com.github.mikephil.charting.data.interfaces.datasets;

import com.github.mikephil.charting.data.dataset.LineDataSet;

public interface ILineDataSet extends IDataSet {
    LineDataSet.Mode getMode();
    float getCubicIntensity();
    float getLineWidth();
    boolean isDrawFilledEnabled();
    int getFillColor();
    int getFillAlpha();
    boolean isDrawCirclesEnabled();
    boolean isDrawCircleHoleEnabled();
    int getCircleColor();
    int getCircleHoleColor();
    /** circle radius in dp */
    float getCircleRadius();
    int getHighLightColor();
    boolean isVerticalHighlightIndicatorEnabled();
    boolean isHorizontalHighlightIndicatorEnabled();
}
