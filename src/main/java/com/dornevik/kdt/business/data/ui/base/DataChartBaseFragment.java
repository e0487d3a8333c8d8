package com.dornevik.kdt.business.data.ui.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.widget.chart.CustomLineChartBase;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the data centre's line-chart pages (trades, flow, fans, interaction): a row of range tabs
 * (7, 30 and 90 days), a legend of up to three series that can be switched on and off, and the
 * page's own layout below them holding its {@link CustomLineChartBase}.
 * <p>
 * A page fills {@link #xLabels}, the date lists and the series lists for each range and then calls
 * {@link #onDataLoaded(boolean)}; the base draws the selected range with the visible series and asks
 * the page to refresh its totals through {@link #onChartDataUpdated()}.
 */
public abstract class DataChartBaseFragment extends BaseFragment implements View.OnClickListener {

    /** Selected range: 0 = 7 days, 1 = 30 days, 2 = 90 days. */
    protected int daysType = 0;

    /** Whether the last load gave usable data for every range. */
    protected boolean dataReady = false;

    /** Whether tapping a legend item hides or shows its series. */
    protected boolean legendEnabled = false;

    protected CustomLineChartBase lineChart;

    /** Index labels of the x axis, shared by the three ranges. */
    protected final List<String> xLabels = new ArrayList<>();
    protected final List<String> dates7Days = new ArrayList<>();
    protected final List<String> dates30Days = new ArrayList<>();
    protected final List<String> dates90Days = new ArrayList<>();
    protected final List<List<Float>> series7Days = new ArrayList<>();
    protected final List<List<Float>> series30Days = new ArrayList<>();
    protected final List<List<Float>> series90Days = new ArrayList<>();
    /** The series of each range whose legend item is on, in legend order. */
    protected final List<List<Float>> visibleSeries7Days = new ArrayList<>();
    protected final List<List<Float>> visibleSeries30Days = new ArrayList<>();
    protected final List<List<Float>> visibleSeries90Days = new ArrayList<>();
    /** One flag per series (legend item): true while it is drawn. */
    protected final List<Boolean> legendVisibility = new ArrayList<>();

    protected View weekTab;
    protected View monthTab;
    protected View quarterTab;
    protected View quarterTabDivider;

    protected View legendItem0;
    protected View legendItem1;
    protected View legendItem2;
    protected View legendSeparator0;
    protected View legendSeparator1;
    protected View legendIcon0;
    protected View legendIcon1;
    protected View legendIcon2;
    protected TextView legendText0;
    protected TextView legendText1;
    protected TextView legendText2;
    protected TextView legendData0;
    protected TextView legendData1;
    protected TextView legendData2;

    /** The page's own layout, shown below the tabs and the legend. */
    protected abstract int getLayoutId();

    /** Finds the page's views in its layout; the base views are bound by then. */
    protected abstract void initViews(View view);

    /** Starts loading the chart data (from the cache or the server). */
    protected abstract void initRequest();

    /** The marker shown over a tapped point. */
    protected abstract MarkerView createMarkerView();

    /** Called after the range, the data or the visible series changed. */
    protected abstract void onChartDataUpdated();

    /** How many series the chart draws (legend items in use). */
    protected int getLineCount() {
        return 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_chart_base, container, false);
        ViewGroup content = (ViewGroup) view.findViewById(R.id.data_chart_content);
        inflater.inflate(getLayoutId(), content, true);

        weekTab = view.findViewById(R.id.data_chart_tab_week);
        monthTab = view.findViewById(R.id.data_chart_tab_month);
        quarterTab = view.findViewById(R.id.data_chart_tab_quarter);
        quarterTabDivider = view.findViewById(R.id.data_chart_tab_quarter_divider);
        legendItem0 = view.findViewById(R.id.data_chart_legend_item_0);
        legendItem1 = view.findViewById(R.id.data_chart_legend_item_1);
        legendItem2 = view.findViewById(R.id.data_chart_legend_item_2);
        legendSeparator0 = view.findViewById(R.id.data_chart_legend_separator_0);
        legendSeparator1 = view.findViewById(R.id.data_chart_legend_separator_1);
        legendIcon0 = view.findViewById(R.id.data_chart_legend_icon_0);
        legendIcon1 = view.findViewById(R.id.data_chart_legend_icon_1);
        legendIcon2 = view.findViewById(R.id.data_chart_legend_icon_2);
        legendText0 = (TextView) view.findViewById(R.id.data_chart_legend_text_0);
        legendText1 = (TextView) view.findViewById(R.id.data_chart_legend_text_1);
        legendText2 = (TextView) view.findViewById(R.id.data_chart_legend_text_2);
        legendData0 = (TextView) view.findViewById(R.id.data_chart_legend_data_0);
        legendData1 = (TextView) view.findViewById(R.id.data_chart_legend_data_1);
        legendData2 = (TextView) view.findViewById(R.id.data_chart_legend_data_2);

        legendVisibility.clear();
        for (int i = 0; i < getLineCount(); i++) {
            legendVisibility.add(true);
        }

        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        quarterTab.setOnClickListener(this);
        legendItem0.setOnClickListener(this);
        legendItem1.setOnClickListener(this);
        legendItem2.setOnClickListener(this);

        initViews(view);
        if (lineChart != null) {
            lineChart.setLineColor(ContextCompat.getColor(activity, R.color.data_chart_line));
            lineChart.setMarkerView(createMarkerView());
        }
        selectTab(daysType);
        initRequest();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == weekTab) {
            selectRange(0);
        } else if (v == monthTab) {
            selectRange(1);
        } else if (v == quarterTab) {
            selectRange(2);
        } else if (v == legendItem0) {
            toggleLegend(0);
        } else if (v == legendItem1) {
            toggleLegend(1);
        } else if (v == legendItem2) {
            toggleLegend(2);
        }
    }

    /**
     * The page's data for every range arrived ({@code true}) or could not be used ({@code false}).
     */
    protected void onDataLoaded(boolean success) {
        dataReady = success;
        if (success) {
            drawChart(0);
        } else if (lineChart != null) {
            lineChart.setLineChartNoData(7);
        }
        onChartDataUpdated();
    }

    private void selectRange(int type) {
        if (type == daysType) {
            return;
        }
        daysType = type;
        selectTab(type);
        if (dataReady) {
            drawChart(1);
        }
        onChartDataUpdated();
    }

    private void selectTab(int type) {
        weekTab.setSelected(type == 0);
        monthTab.setSelected(type == 1);
        quarterTab.setSelected(type == 2);
    }

    private void toggleLegend(int index) {
        if (!legendEnabled || index >= legendVisibility.size()) {
            return;
        }
        boolean visible = !legendVisibility.get(index);
        legendVisibility.set(index, visible);
        View icon = index == 0 ? legendIcon0 : index == 1 ? legendIcon1 : legendIcon2;
        icon.setAlpha(visible ? 1f : 0.3f);
        if (dataReady) {
            drawChart(2);
        }
        onChartDataUpdated();
    }

    private static void collectVisible(List<List<Float>> series, List<Boolean> visibility, List<List<Float>> visible) {
        visible.clear();
        for (int i = 0; i < series.size(); i++) {
            if (i >= visibility.size() || visibility.get(i)) {
                visible.add(series.get(i));
            }
        }
    }

    /** Draws the selected range with its visible series; animationType as CustomLineChartBase takes it. */
    private void drawChart(int animationType) {
        collectVisible(series7Days, legendVisibility, visibleSeries7Days);
        collectVisible(series30Days, legendVisibility, visibleSeries30Days);
        collectVisible(series90Days, legendVisibility, visibleSeries90Days);
        if (lineChart == null) {
            return;
        }
        List<String> dates;
        List<List<Float>> visible;
        switch (daysType) {
            case 1:
                dates = dates30Days;
                visible = visibleSeries30Days;
                break;
            case 2:
                dates = dates90Days;
                visible = visibleSeries90Days;
                break;
            default:
                dates = dates7Days;
                visible = visibleSeries7Days;
                break;
        }
        if (visible.isEmpty() || xLabels.isEmpty()) {
            lineChart.setLineChartNoData(xLabels.isEmpty() ? 7 : xLabels.size());
        } else {
            List<Integer> colors = new ArrayList<>();
            for (int i = 0; i < visible.size(); i++) {
                colors.add(ContextCompat.getColor(activity, R.color.data_chart_symbol));
            }
            lineChart.setChartData(xLabels, visible, animationType, colors);
        }
        lineChart.setDate(dates);
    }
}
