/*
 * Abstract marker popup for a CustomLineChartBase that shows up to four text values. Each refresh
 * clears the four texts, then lets the subclass fill them through updateValues. It then hides the
 * empty views, or the whole marker if all are empty, and lets the subclass place the values
 * through setValuesLocation. setX/setY and getX/getY are overridden to keep the position in
 * private fields, and markerLeft decides both the horizontal offset and the background.
 */
package com.dornevik.kdt.business.data.widget.chart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.dornevik.kdt.business.data.R;

/**
 * 底部轴暗点单击弹出TextView
 */
public abstract class CustomMarkerView extends MarkerView {

    protected View markerView;

    protected TextView valueXView;

    protected TextView valueY0View;

    protected TextView valueY1View;

    protected TextView valueY2View;

    /**
     * Read only for its top edge in getYOffset.
     */
    private CustomLineChartBase chart;

    private float positionX;

    private float positionY;

    /**
     * marker view actual location, default is marker view right of select point
     */
    private boolean markerLeft;

    public CustomMarkerView(Context context, int layoutResource, CustomLineChartBase lineChart) {
        super(context, layoutResource);
        markerView = findViewById(R.id.custom_marker_view);
        valueXView = (TextView) findViewById(R.id.custom_marker_view_value_x);
        valueY0View = (TextView) findViewById(R.id.custom_marker_view_value_y0);
        valueY1View = (TextView) findViewById(R.id.custom_marker_view_value_y1);
        valueY2View = (TextView) findViewById(R.id.custom_marker_view_value_y2);

        chart = lineChart;
    }

    private void clearValues() {
        valueY0View.setText("");
        valueY1View.setText("");
        valueY2View.setText("");
        valueXView.setText("");
    }

    protected abstract void updateValues(Entry e, int dataSetIndex, boolean isFloat);

    protected abstract void setValuesLocation(Entry e);

    /**
     * Called only from setMarkerViewLeft, so no background is set until that method runs.
     */
    private void updateBackground() {
        int resId = markerLeft ? R.drawable.marker_view_right : R.drawable.marker_view_left;
        setBackgroundResource(resId);
    }

    private void updateVisibility() {
        valueXView.setVisibility(
                "".equals(valueXView.getText().toString()) ? View.GONE : View.VISIBLE);
        valueY0View.setVisibility(
                "".equals(valueY0View.getText().toString()) ? View.GONE : View.VISIBLE);
        valueY1View.setVisibility(
                "".equals(valueY1View.getText().toString()) ? View.GONE : View.VISIBLE);
        valueY2View.setVisibility(
                "".equals(valueY2View.getText().toString()) ? View.GONE : View.VISIBLE);

        // The whole marker is set GONE only when all four texts are empty after updateValues.
        if ("".equals(valueXView.getText().toString()) &&
                "".equals(valueY0View.getText().toString()) &&
                "".equals(valueY1View.getText().toString()) &&
                "".equals(valueY2View.getText().toString())) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Returns the stored position from setX, not the view's own layout-based x.
     */
    @Override
    public float getX() {
        return positionX;
    }

    @Override
    public int getXOffset(float xpos) {
        // this will cause the marker view to be rendered on the left of the data point
        int offset = 0;
        // Relies on the marker having been measured. With markerLeft set, offset -width puts the
        // marker's right edge on the point.
        int width = getMeasuredWidth();
        if (markerLeft) {
            offset = -width;
        }
        return offset;
    }

    @Override
    public float getY() {
        return positionY;
    }

    @Override
    public int getYOffset(float posy) {
        // Moves the marker up by the point's distance below the chart's top. For example, posy 300
        // with the chart top at 40 gives -260.
        return -1 * (int) (posy - chart.getTop());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight, boolean isFloat) {
        clearValues();
        // The highlighted data set index tells the subclass which line was touched.
        updateValues(e, highlight.getDataSetIndex(), isFloat);
        updateVisibility();
        setValuesLocation(e);
    }

    public void setMarkerViewLeft(boolean markerLeft) {
        this.markerLeft = markerLeft;
        updateBackground();
    }

    @Override
    public void setX(float x) {
        this.positionX = x;
    }

    @Override
    public void setY(float y) {
        this.positionY = y;
    }


}
