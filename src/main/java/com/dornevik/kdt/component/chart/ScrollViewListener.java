package com.dornevik.kdt.component.chart;

/**
 * Told of each scroll change of a {@link ScrollViewForPieChartList}, with the new and old offsets.
 */
public interface ScrollViewListener {

    void onScrollChanged(ScrollViewForPieChartList scrollView, int x, int y, int oldx, int oldy);
}
