// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  told when a value is selected by touch or nothing is.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
