// Stand-in for the maker's chart library com.youzan.zancharts (not served by any registry): its line chart, which
// here is the MPAndroidChart stand-in's LineChart, drawing the data it is given plainly.
package com.youzan.zancharts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

public class ZanLineChart extends LineChart {

    public ZanLineChart(Context context) {
        super(context);
    }

    public ZanLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZanLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
