/*
 * Wraps a chart-library LineChart and a from/to date strip in one layout, and builds line data
 * sets from plain lists. The constructor reads the XML flags before it inflates the layout,
 * because configureChart applies those flags to the chart. The styling setters (line, fill,
 * circles, animation) only store fields. Those fields are read when setChartData or
 * setLineChartNoData builds new LineDataSets, so the setters must be called before the data calls.
 * The view registers itself as the chart's gesture and value-selection listener, and all those
 * handlers are empty here.
 */
package com.dornevik.kdt.business.data.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.dataset.LineDataSet;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.data.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomLineChartBase extends RelativeLayout implements OnChartGestureListener, OnChartValueSelectedListener {

    private LineChart chart;

    private View dateRangeView;

    private TextView dateFromView;

    private TextView dateToView;

    private Context context;

    private boolean touchEnabled;

    private boolean dragEnabled;

    private boolean scaleEnabled;

    private boolean pinchZoomEnabled;

    private boolean highlightEnabled;

    private boolean highlightIndicatorEnabled;

    private boolean drawCirclesEnable = true;

    private boolean drawFilledEnable = false;

    private boolean animationEnable = true;

    private boolean showDateEnable = true;

    /**
     * Passed to setColor as is. Because -1 is 0xFFFFFFFF as ARGB, the line draws opaque white
     * unless setLineColor is called.
     */
    private int lineColor  = -1;

    /**
     * -1 marks the fill color as unset. Fill color and fill alpha are applied only when both
     * differ from -1.
     */
    private int filledColor = -1;

    private int filledAlpha = -1;

    /**
     * readAttributes must run before initViews, since configureChart reads the touch, drag, scale
     * and pinch flags it fills in.
     */
    public CustomLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initViews();
    }

    /**
     * Looks up the chart's legend and disables it, skipping the call when getLegend returns null.
     */
    private void hideLegend() {
        ComponentBase l = chart.getLegend();
        if (l != null) {
            l.setEnabled(false);
        }
    }

    private void configureChart() {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_chart_axis_bottom_color));
        // Grid lines reuse the axis color with alpha 0xc8 (200 of 255), so they are a little
        // lighter than the axis line.
        xAxis.setGridColor(
                ColorTemplate.getColorWithAlphaComponent(
                        getResources().getColor(R.color.line_chart_axis_bottom_color), 0xc8));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // Only the left axis stays enabled, so setAxisRange and setLineChartNoData set limits on
        // the left axis alone.
        rightAxis.setEnabled(false);

        chart.setDrawBorders(true);
        chart.setBorderColor(getResources().getColor(R.color.line_chart_axis_bottom_color));
        chart.setDrawGridBackground(false);
        chart.setDescription("");
        chart.setAlpha(1.0f);

        chart.setTouchEnabled(touchEnabled);
        chart.setDragEnabled(dragEnabled);
        chart.setScaleEnabled(scaleEnabled);
        chart.setPinchZoom(pinchZoomEnabled);
        // Gesture and selection callbacks are routed to this view's own handlers.
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawGridBackground(false);
        chart.setBackgroundResource(android.R.color.transparent);

        // empty no-data text
        chart.setNoDataText("");
        // Both no-data texts are emptied so an empty chart draws no placeholder message.
        chart.setNoDataTextDescription("");
    }

    /**
     * @param date 区域日期 ( x 轴)
     * @param mapBeanList 显示的多组线( y 轴)
     * @param symbolsColor Symbol圆环内部颜色
     * @param animationType 动画类型
     */
    public void setChartData(List<String> date, List<List<Float>> mapBeanList, int animationType, List<Integer> symbolsColor) {
        // Needs each inner list to hold at least date.size() values and symbolsColor to hold one
        // color per line. Otherwise updateLineData throws IndexOutOfBoundsException.
        updateLineData(date, mapBeanList, symbolsColor);
        hideLegend();
        animateChart(animationType);
    }

    public float getLineChartTopPosition() {
       return chart.getExtraTopOffset();
    }

    public void setAnimationEnable(boolean enable) {
        animationEnable = enable;
    }

    /**
     * Leaves both labels unchanged when the list is empty. Otherwise it shows the first and last
     * entries, reformatted when possible.
     */
    public void setDate(List<String> date) {
        if (date.size() == 0) { return; }
        String fromStr = DateUtils.formatCompactDate(date.get(0));
        String toStr = DateUtils.formatCompactDate(date.get(date.size() - 1));
        // If formatCompactDate gives "a/b/c" for both ends, the labels become "b月c日". Any null
        // result or another part count falls back to the raw strings.
        if (fromStr != null && toStr != null) {
            String[] fromParts = fromStr.split("/");
            String[] toParts = toStr.split("/");
            if (fromParts.length == 3 && toParts.length == 3) {
                dateFromView.setText(fromParts[1] + "月" + fromParts[2] + "日");
                dateToView.setText(toParts[1] + "月" + toParts[2] + "日");
                return;
            }
        }
        dateFromView.setText(date.get(0));
        dateToView.setText(date.get(date.size() - 1));
    }

    public void setDrawCirclesEnable(boolean enable) {
        this.drawCirclesEnable = enable;
    }

    public void setDrawFilledEnable(boolean enable) {
        this.drawFilledEnable = enable;
    }

    public void setFilledAlpha(int alpha) {
        this.filledAlpha = alpha;
    }

    public void setFilledColor(int color) {
        this.filledColor = color;
    }

    /**
     * Shows a flat line made of the given number of zero entries, used when there is no data.
     */
    public void setLineChartNoData(int size) {
        hideLegend();
        YAxis leftAxis = chart.getAxisLeft();
        // Pins the left axis minimum at 0 so the flat zero line rests on the bottom edge.
        leftAxis.setAxisMinValue(0);
        ArrayList<Entry> val = new ArrayList<>();
        float testVal = 0;
        for (int i = 0; i < size; i++) {
            float val2 = testVal;
            val.add(new Entry((float) i, val2));
        }
        LineDataSet setComp1 = new LineDataSet(val, "");
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(setComp1);
        setComp1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setComp1.setCubicIntensity(0.16f);
        setComp1.setDrawFilled(drawFilledEnable);
        if (filledColor != -1 && filledAlpha != -1) {
            setComp1.setFillColor(filledColor);
            setComp1.setFillAlpha(filledAlpha);
        }
        setComp1.setDrawCircles(false);
        setComp1.setColor(lineColor);
        setComp1.setHighlightEnabled(false);
        setComp1.setLineWidth(1f);
        setComp1.setDrawValues(false);
        LineData data = new LineData(dataSets);
        chart.setData(data);
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    /**
     * A null marker is ignored, so any marker set earlier stays in place.
     */
    public void setMarkerView(MarkerView markerView) {
        if (markerView != null) {
            chart.setMarkerView(markerView);
        }
    }

    /**
     * Toggles the date strip between VISIBLE and GONE. The null check covers a strip missing from
     * the layout.
     */
    public void setShowDateEnable(boolean enable) {
        showDateEnable = enable;
        if (null != dateRangeView) {
            dateRangeView.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /**
     * Every flag defaults to false when the attribute is absent. The TypedArray is recycled right
     * after the reads, so it must not be used later.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomLineChart);
        touchEnabled =
                attributes.getBoolean(R.styleable.CustomLineChart_CustomLineChartTouchEnable, false);
        dragEnabled =
                attributes.getBoolean(R.styleable.CustomLineChart_CustomLineChartDragEnable, false);
        scaleEnabled =
                attributes.getBoolean(R.styleable.CustomLineChart_CustomLineChartScaleEnable, false);
        pinchZoomEnabled =
                attributes.getBoolean(R.styleable.CustomLineChart_CustomLineChartPinchZoomEnable,
                        false);
        highlightEnabled =
                attributes.getBoolean(R.styleable.CustomLineChart_CustomLineChartHighlightEnable,
                        false);
        highlightIndicatorEnabled =
                attributes.getBoolean(
                        R.styleable.CustomLineChart_CustomLineChartHighlightIndicatorEnable, false);
        attributes.recycle();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent and attached by addView only after configureChart has set up
        // the chart.
        View contentView = inflater.inflate(R.layout.custom_line_chart_main, null);
        chart = (LineChart) contentView.findViewById(R.id.line_chart);
        dateRangeView = contentView.findViewById(R.id.date_range);
        dateFromView = (TextView) contentView.findViewById(R.id.date_from);
        dateToView = (TextView) contentView.findViewById(R.id.date_to);
        configureChart();
        addView(contentView);
    }

    /**
     * @param mapBeanList (y 轴)
     * @param date (x 轴)
     * @param symbolsColor Symbol颜色
     */
    private void updateLineData(List<String> date, List<List<Float>> mapBeanList, List<Integer> symbolsColor) {
        int entryCount = date.size();
        int lineCount = mapBeanList.size();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        double tempVal;
        for (int i = 0; i < lineCount; i++) {
            ArrayList<Entry> val = new ArrayList<>();
            for (int j = 0; j < entryCount; j++) {
                // A null Float in the list fails here with a NullPointerException during unboxing.
                tempVal = mapBeanList.get(i).get(j);
                val.add(new Entry((float) j, (float) tempVal, date.get(j)));
            }
            LineDataSet setComp1 = new LineDataSet(val, "");
            setComp1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            setComp1.setCubicIntensity(0.16f);
            setComp1.setDrawFilled(drawFilledEnable);

            if (filledColor != -1 && filledAlpha != -1) {
                setComp1.setFillColor(filledColor);
                setComp1.setFillAlpha(filledAlpha);
            }
            setComp1.setDrawCircles(drawCirclesEnable);
            setComp1.setColor(lineColor);

            /* CIRCLE 圆环 */
            setComp1.setHighlightEnabled(highlightEnabled);
            // The vertical highlight line follows the XML flag, while the horizontal one is always
            // off.
            setComp1.setDrawVerticalHighlightIndicator(highlightIndicatorEnabled);
            setComp1.setDrawHorizontalHighlightIndicator(false);
            setComp1.setCircleColor(lineColor);
            // The circle outline matches the line, and the hole color comes from symbolsColor at
            // the same index as the line.
            setComp1.setCircleColorHole(symbolsColor.get(i));
            setComp1.setCircleSize(3f);

            setComp1.setLineWidth(1f);
            setComp1.setHighLightColor(getResources().getColor(R.color.line_chart_axis_bottom_color));
            setComp1.setDrawValues(false);
            dataSets.add(setComp1);
        }

        LineData data = new LineData(dataSets);
        chart.setData(data);
    }

    /**
     * Fixes the left axis to [min, max]. It takes effect on the next redraw.
     */
    public void setAxisRange(float min, float max) {
        AxisBase yAxis = chart.getAxisLeft();
        yAxis.setAxisMinValue(min);
        yAxis.setAxisMaxValue(max);
    }

    /**
     * With animation off, or with type 2, the chart is only invalidated. Type 0 animates along x
     * for 1200 ms and type 1 for 1000 ms. Any other type neither animates nor invalidates, so new
     * data waits for the next redraw.
     */
    private void animateChart(int type) {
        if (!animationEnable) {
            chart.invalidate();
            return;
        }
        switch (type) {
            case 0:
                chart.animateX(1200);
                break;
            case 1:
                chart.animateX(1000);
                break;
            case 2:
                chart.invalidate();
                break;
            default:
                break;
        }
    }

    // following functions need override
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    /**
     * Like the handlers above and below, it does nothing. Subclasses may override any of them to
     * react to gestures or selection.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override

    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onDragEnd() {
    }

}
