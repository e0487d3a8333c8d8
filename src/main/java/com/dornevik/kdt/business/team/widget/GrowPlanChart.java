/*
 * A line chart for a growth plan. init fixes the look and turns off zoom, drag and pinch while
 * keeping touch, so a tap only highlights a point and shows a GrowPlanMarkerView. setPlanData
 * turns parallel lists into one filled line whose x values are list indexes. It then fixes the x
 * range to the plan size, so a partly filled plan leaves empty room on the right.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.dataset.LineDataSet;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.GrowPlanPoint;

import java.util.ArrayList;
import java.util.List;

public class GrowPlanChart extends LineChart {
    /**
     * Read by setPlanData to decide whether point circles are drawn; nothing in this class changes
     * it from false.
     */
    private boolean drawCircles = false;
    private ValueFormatter valueFormatter = new DefaultValueFormatter(0);

    public GrowPlanChart(Context context) {
        super(context);
    }

    public GrowPlanChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrowPlanChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置折线图数据源
     * @param xValues x轴数据list
     * @param yValues y轴数据list
     * @param growPlanPoints 与x,y轴数据相对应的折线图pointlist
     */
    public void setPlanData(List<String> xValues, List<Float> yValues, List<GrowPlanPoint> growPlanPoints, int size) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Builds one entry per x value: x is the index, y is the matching yValues item, and the
        // GrowPlanPoint is attached as the entry's data. yValues and growPlanPoints must be at
        // least as long as xValues, or get() throws IndexOutOfBoundsException. The x label strings
        // themselves are not used.
        for (int i = 0; i < xValues.size(); i++) {
            yVals.add(new Entry(i, yValues.get(i), growPlanPoints.get(i)));
        }

        LineDataSet dataSet = new LineDataSet(yVals, "");

        dataSet.setColor(getContext().getResources().getColor(R.color.shop_develop_chart_line));
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawCircles(drawCircles);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(getContext().getResources().getColor(R.color.shop_develop_chart_line));
        // Fill alpha runs from 0 to 255, so 12 gives a faint tint under the line.
        dataSet.setFillAlpha(12);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setHighLightColor(getContext().getResources().getColor(R.color.shop_develop_chart_high_light));

        LineData data = new LineData(dataSet);
        data.setDrawValues(false);

        setData(data);
        // The axis range is set after setData and fixes x to 0 through size-1. For example, size 7
        // with 3 points draws the line over x 0 to 2 of a 7-slot axis.
        notifyDataSetChanged();
        getXAxis().setAxisMinValue(0f);
        getXAxis().setAxisMaxValue(size - 1f);
        invalidate();
    }

    @Override
    public MarkerView getMarkerView() {
        // Returns a new marker on each call; init calls it once and installs the result.
        return new GrowPlanMarkerView(getContext(), R.layout.grow_plan_marker_view, this);
    }

    @Override
    protected void init() {
        super.init();

        setNoDataText(null);
        setNoDataTextDescription(null);
        mDescPaint.setTextAlign(Paint.Align.LEFT);
        mDescPaint.setColor(0xff333333);
        mDescPaint.setTextSize(Utils.dp2px(16f));

        setTouchEnabled(true);
        setScaleEnabled(false);

        setDragEnabled(false);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setDrawBorders(false);
        setDescription("");

        XAxis xLabels = getXAxis();
        xLabels.setAvoidFirstLastClipping(true);
        xLabels.setDrawLabels(false);
        xLabels.setTextColor(0xffa3a3a3);
        xLabels.setTextSize(10f);
        xLabels.setDrawGridLines(false);
        xLabels.enableGridDashedLine(10f, 10f, 0f);
        //x坐标显示在底部（默认在上方）
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        //隐藏y轴右边线和坐标
        YAxis axisRight = getAxisRight();
        axisRight.setDrawGridLines(false);
        axisRight.setDrawLabels(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setEnabled(false);

        YAxis yZValues = getAxisLeft();
        // 以0点为起点
        yZValues.setAxisMinValue(0f);
        yZValues.enableGridDashedLine(10f, 10f, 0f);
        yZValues.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yZValues.setDrawAxisLine(false);
        yZValues.setTextColor(0xffa3a3a3);
        yZValues.setTextSize(10f);
        yZValues.setXOffset(20f);
        // spaceTop 35 leaves 35% of the value range above the highest point, and setLabelCount(4,
        // true) forces exactly four evenly spaced labels starting from 0.
        yZValues.setSpaceTop(35f);
        yZValues.setLabelCount(4, true);

        getLegend().setEnabled(false);

        setExtraLeftOffset(0);

        ((DefaultValueFormatter) getDefaultValueFormatter()).setup(0);
        setMarkerView(getMarkerView());
    }
}
