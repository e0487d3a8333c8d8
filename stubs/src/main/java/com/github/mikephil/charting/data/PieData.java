// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  the one data set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.data.dataset.PieDataSet;
import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
