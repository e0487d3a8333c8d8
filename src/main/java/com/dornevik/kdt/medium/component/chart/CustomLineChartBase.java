/*
 * A RelativeLayout that inflates a layout holding a LineChart and a date-range row, sets up axes,
 * border and touch handling from XML attributes, and then draws one smoothed line per data series.
 * The constructor reads the attributes first, because setupChart copies them into the chart. The
 * style setters only store fields. buildDataSets and setLineChartNoData read those fields later,
 * so set them before supplying data. setChartData builds the data sets, hides the legend, and then
 * animates or redraws. setDate fills the two range labels on its own.
 */
package com.dornevik.kdt.medium.component.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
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
import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.utils.DateFormatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义折线图表
 *
 */
public class CustomLineChartBase extends RelativeLayout implements OnChartGestureListener, OnChartValueSelectedListener {

    private LineChart lineChart;

    private View dateRangeView;

    private TextView dateFromView;

    private TextView dateToView;

    /**
     * 是否支持点击操作
     */
    private boolean touchEnabled;
    /**
     * 是否支持拖动操作
     */
    private boolean dragEnabled;
    /**
     * 是否支持放大缩小操作
     */
    private boolean scaleEnabled;
    /**
     * 是否支持双指缩放
     */
    private boolean pinchZoomEnabled;
    /**
     * 暂时未用到
     */
    private boolean attrFlag4;
    /**
     * 暂时未用到
     */
    private boolean attrFlag5;


    /**
     * 是否使用折线图入场动画
     */
    private boolean animationEnabled = true;

    /**
     * 是否显示折线上的小圆圈
     */
    private boolean drawCirclesEnabled = true;

    /**
     * 是否填充折线和坐标轴之间的颜色
     */
    private boolean drawFilled = false;

    /**
     * 是否需要显示底部时间区间
     */
    private boolean showDateEnabled = true;

    /**
     * -1 marks filledColor and filledAlpha as unset, because fill settings are applied only when
     * both differ from -1. lineColor goes straight to setColor, so its default of -1 (0xFFFFFFFF)
     * draws opaque white.
     */
    private int lineColor = -1;
    private int filledColor = -1;
    private int filledAlpha = -1;

    private Context hostContext;


    /**
     * Attributes must be read before initViews, because setupChart passes the four gesture flags
     * to the chart and nothing changes them later.
     */
    public CustomLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        readAttributes(context, attrs);
        initViews();

    }


    /**
     * 设置图表数据
     *
     * @param data         每条线上各点的值
     * @param animationSet 动画的方式 0 -- 从左到右画；1 -- 从左到右画（较快）；2 -- 全部显示，无动画
     */
    public void setChartData(List<String> dateSet, List<List<Float>> data, int animationSet, ArrayList<Integer> holeColorList) {
        // data needs one inner list per line, each with at least dateSet.size() values, and
        // holeColorList needs at least data.size() entries; otherwise buildDataSets throws
        // IndexOutOfBoundsException.
        buildDataSets(dateSet, data, holeColorList);
        hideLegend();
        // Drawing is requested last, after the data and the legend setting are both in place.
        animateChart(animationSet);
    }

    /**
     * 设置时间区间
     */
    public void setDate(List<String> date) {
        // An empty list returns early and leaves both labels with their previous text.
        if(date.size() == 0) {
            return;
        }
        // Only the first and last entries are used. A one-item list therefore shows the same value
        // in both labels.
        String from = DateFormatHelper.toSlashDate(date.get(0));
        String to = DateFormatHelper.toSlashDate(date.get(date.size() - 1));
        if (from != null && to != null) {
            String[] fromDateArray = from.split("/");
            String[] toDateArray = to.split("/");
            // Each converted string must split into exactly three parts, and the second and third
            // become month and day, so "a/b/c" gives "b月c日". Any other case falls through to show
            // the raw strings.
            if (3 == fromDateArray.length && 3 == toDateArray.length) {
                dateFromView.setText(fromDateArray[1] + "月" + fromDateArray[2] + "日");
                dateToView.setText(toDateArray[1] + "月" + toDateArray[2] + "日");
                return;
            }
        }
        dateFromView.setText(date.get(0));
        dateToView.setText(date.get(date.size() - 1));
    }

    /**
     * This setter and the ones after it only store values, which setChartData reads when it runs.
     * Fill and line color are also read by setLineChartNoData. Data already on the chart is not
     * changed.
     */
    public void setAnimationEnable(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setDrawCirclesEnable(boolean enabled) {
        this.drawCirclesEnabled = enabled;
    }

    public void setDrawFilledEnable(boolean enabled) {
        this.drawFilled = enabled;
    }

    public void setFilledColor(int color) {
        this.filledColor = color;
    }

    public void setFilledAlpha(int alpha) {
        this.filledAlpha = alpha;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void setShowDateEnable(boolean enabled) {
        this.showDateEnabled = enabled;
        // dateRangeView is assigned during construction, so the change shows at once. GONE also
        // gives up the row's layout space.
        if (null != dateRangeView) {
            dateRangeView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }

    }
    /**
     * 读取布局属性并赋值到内部各个变量
     */

    private void readAttributes(Context context, AttributeSet attrs) {
        // Indices 0 to 5 follow the order of the attributes in R.styleable.CustomLineChart. Each
        // flag is false when its attribute is absent. After recycle the array must not be read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomLineChart);
        touchEnabled = typedArray.getBoolean(0, false);
        dragEnabled = typedArray.getBoolean(1, false);
        scaleEnabled = typedArray.getBoolean(2, false);
        pinchZoomEnabled = typedArray.getBoolean(3, false);
        attrFlag4 = typedArray.getBoolean(4, false);
        attrFlag5 = typedArray.getBoolean(5, false);
        typedArray.recycle();
    }

    /**
     * 初始化布局中所有变量
     */
    private void initViews() {
        // With no parent, the root's own layout_ attributes are not applied, and addView gives it
        // this RelativeLayout's default parameters. setupChart runs before addView, so the chart
        // is fully configured before it joins the hierarchy.
        View layout = LayoutInflater.from(hostContext).inflate(R.layout.custom_line_chart_main, null);
        lineChart = (LineChart) layout.findViewById(R.id.line_chart);
        dateRangeView = layout.findViewById(R.id.date_range);
        dateFromView = (TextView) layout.findViewById(R.id.date_from);
        dateToView = (TextView) layout.findViewById(R.id.date_to);
        setupChart();
        addView(layout);
    }


    /**
     * 设置图表的配置，包括x轴，y轴，边框，线等等与线毫无关系的数据
     */
    private void setupChart() {
        //x轴
        XAxis xAxis = lineChart.getXAxis();
        //x轴默认显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X labels are hidden while vertical grid lines stay on, drawn in the axis color at alpha
        // 200 of 255.
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_chart_axis_bottom_color));
        xAxis.setGridColor(ColorTemplate.getColorWithAlphaComponent(getResources().getColor(R.color.line_chart_axis_bottom_color), 200));

        //左边y轴
        YAxis yAxis = lineChart.getAxisLeft();
        // The left axis hides its labels, grid and zero line. The right axis is disabled below, so
        // only the border and the x grid frame the lines.
        yAxis.setDrawLabels(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);

        //图表
        lineChart.setDrawBorders(true);
        lineChart.setBorderColor(getResources().getColor(R.color.line_chart_axis_bottom_color));
        lineChart.setDrawGridBackground(false);
        // Empty description and no-data texts keep any text off the chart, whether or not it has
        // data.
        lineChart.setDescription("");
        lineChart.setAlpha(1);

        // These flags come only from XML through readAttributes. No setter changes them, so touch
        // behavior is fixed once the view is built.
        lineChart.setTouchEnabled(touchEnabled);
        lineChart.setDragEnabled(dragEnabled);
        lineChart.setScaleEnabled(scaleEnabled);
        lineChart.setPinchZoom(pinchZoomEnabled);

        // This view takes both gesture and selection callbacks, but every handler below is empty.
        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);

        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundResource(android.R.color.transparent);
        lineChart.setNoDataText("");
        lineChart.setNoDataTextDescription("");
    }

    /**
     * 设置MarkerView
     *
     * @param markerView MarkerView对象
     */
    public void setMarkerView(MarkerView markerView) {
        // A null marker is ignored, and any marker already set stays.
        if (null != markerView) {
            lineChart.setMarkerView(markerView);
        }
    }

    /**
     * 使用坐标轴为最小值时，由于点在x轴上，从屏幕显示来看应该会效果不明显
     *
     * @param length x轴上数据的个数
     */
    public void setLineChartNoData(int length) {

        // Draws a flat placeholder line at zero across length points, so length 5 gives x 0 to 4,
        // all at y 0. The 0 minimum keeps the line on the bottom edge and stays on the left axis
        // for later setChartData calls until setAxisRange changes it.
        hideLegend();

        lineChart.getAxisLeft().setAxisMinValue(0);
        ArrayList<Entry> yVals = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            yVals.add(new Entry(i, 0));
        }

        LineDataSet dataSet = new LineDataSet(yVals, "");

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(dataSet);

        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setCubicIntensity(0.16f);

        dataSet.setDrawFilled(drawFilled);
        if (-1 != filledColor && -1 != filledAlpha) {
            dataSet.setFillColor(filledColor);
            dataSet.setFillAlpha(filledAlpha);
        }

        // Circles and highlighting are off, so a touch on the placeholder marks no point.
        dataSet.setDrawCircles(false);

        dataSet.setColor(lineColor);

        dataSet.setHighlightEnabled(false);

        dataSet.setLineWidth(1f);

        dataSet.setDrawValues(false);

        LineData data = new LineData(dataSets);

        lineChart.setData(data);

    }


    /**
     * 生成对应的dataSet
     * 初始化什么颜色的线，什么样的线
     * 其最终生成的dataSets是一个List<LineDataSet>
     *
     * @param data 每条线上各点的值
     */
    private void buildDataSets(List<String> dateSet, List<List<Float>> data, ArrayList<Integer> holeColorList) {
        // X positions are indexes into dateSet, and each entry carries its date string as attached
        // data.
        int dataCount = dateSet.size();
        int lineCount = data.size();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // Builds one data set per inner list. For example, 2 lines over 7 dates give two sets of 7
        // entries each.
        for (int i = 0; i < lineCount; i++) {
            ArrayList<Entry> yVals = new ArrayList<>();

            for (int j = 0; j < dataCount; j++) {
                // 贝塞尔曲线点的构造，需要传入标签信息
                yVals.add(new Entry(j, data.get(i).get(j), dateSet.get(j)));
            }

            LineDataSet dataSet = new LineDataSet(yVals, "");

            //显示贝塞尔曲线
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSet.setCubicIntensity(0.16f);
            dataSet.setDrawFilled(drawFilled);
            if (-1 != filledColor && -1 != filledAlpha) {
                dataSet.setFillColor(filledColor);
                dataSet.setFillAlpha(filledAlpha);
            }
            // 是否绘制圆点
            dataSet.setDrawCircles(drawCirclesEnabled);
            dataSet.setColor(lineColor);
            // A selected point shows only a vertical guide line, in the axis color set below.
            dataSet.setDrawVerticalHighlightIndicator(true);
            dataSet.setDrawHorizontalHighlightIndicator(false);

            //圆点及其镂空部分的颜色
            dataSet.setCircleColor(lineColor);
            // The hole color is chosen by line index, so line i uses holeColorList.get(i) inside a
            // ring of lineColor with radius 3.
            dataSet.setCircleColorHole(holeColorList.get(i));
            dataSet.setCircleSize(3f);

            dataSet.setLineWidth(1f);
            dataSet.setHighLightColor(getResources().getColor(R.color.line_chart_axis_bottom_color));
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);
        }

        LineData lineData = new LineData(dataSets);
        lineChart.setData(lineData);
    }

    /**
     * 设置Y轴的范围
     *
     * @param minValue y轴最小值
     * @param maxValue y轴最大值
     */
    public void setAxisRange(float minValue, float maxValue) {
        // Only the left axis gets the range, because the right axis is disabled in setupChart.
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setAxisMinValue(minValue);
        yAxis.setAxisMaxValue(maxValue);
    }


    /**
     * 动画
     *
     * @param animationSet 0 -- 从左到右画
     *                     1 -- 从左到右画（较快）
     *                     2 -- 全部显示，无动画
     */
    private void animateChart(int animationSet) {

        // 关闭动画时直接重绘
        if (!animationEnabled) {
            // With animations off, the chart redraws at once whatever animationSet is.
            lineChart.invalidate(); // 重新绘制图表
        } else {
            // 0 animates along x for 1200 ms, 1 for 1000 ms, and 2 redraws without animation. Any
            // other value matches no case, so nothing here requests a redraw.
            switch (animationSet) {
                case 0:
                    lineChart.animateX(1200);
                    break;
                case 1:
                    lineChart.animateX(1000);
                    break;
                case 2:
                    lineChart.invalidate();
                    break;
            }
        }
    }

    /**
     * 隐藏图例
     */
    private void hideLegend() {
        Legend legend = lineChart.getLegend();
        if (null != legend) {
            legend.setEnabled(false);
        }
    }

    public float getLineChartTopPosition(){
        return lineChart.getExtraTopOffset();
    }

    /**
     * All gesture and selection callbacks are left empty, so touches only drive the chart's own
     * built-in handling.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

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
    public void onScrollEnd() {

    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
