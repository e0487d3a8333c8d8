/*
 * Wraps a GrowPlanChart and two caption TextViews, inflated from one layout, in a single
 * RelativeLayout so that chart data and bottom captions are set through one view. Every
 * constructor funnels into the three-argument one, which inflates the children once per instance.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.GrowPlanPoint;

import java.util.List;

public class GrowPlanChartWithBottomView extends RelativeLayout {
    private GrowPlanChart chart;
    private TextView bottomLeftText;
    private TextView bottomRightText;

    public GrowPlanChartWithBottomView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        // The layout is inflated with a null parent, so the root's XML layout parameters are not
        // applied; addView then attaches the root with default RelativeLayout parameters.
        View convert = LayoutInflater.from(context).inflate(R.layout.grow_plan_chart_with_bottom_view, null);
        chart = (GrowPlanChart) convert.findViewById(R.id.grow_plan_chart);
        bottomLeftText = (TextView) convert.findViewById(R.id.bottom_left_text);
        bottomRightText = (TextView) convert.findViewById(R.id.bottom_right_text);
        addView(convert);
    }

    public void setBottomText(List<String> labels) {
        // With fewer than two labels both captions keep their previous text, and labels after the
        // second are ignored.
        if (labels != null && labels.size() >= 2) {
            bottomLeftText.setText(labels.get(0));
            bottomRightText.setText(labels.get(1));
        }
    }

    public GrowPlanChartWithBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrowPlanChartWithBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setChartData(List<String> xData, List<Float> yData, List<GrowPlanPoint> debugData,int xCount) {
        chart.setPlanData(xData,yData,debugData,xCount);
        // The margins are set after the data is given to the chart, and resetViewPortOffsets is
        // then called with these margins in place.
        chart.setExtraOffsets(-30, 20, -30, 20);
        chart.resetViewPortOffsets();
    }
}
