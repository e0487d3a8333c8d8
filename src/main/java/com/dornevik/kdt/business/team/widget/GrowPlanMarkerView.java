/*
 * Pop-up marker for GrowPlanChart highlights that shows a point's desc and value followed by 元.
 * refreshContent sets the text first and then calls setValuesLocation, which chooses a horizontal
 * anchor from the entry's x and measures the view. Because of that order, getXOffset reads a width
 * that matches the new text.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.GrowPlanPoint;

public class GrowPlanMarkerView extends MarkerView {
    private TextView contentView;
    private boolean left;
    private boolean right;
    private GrowPlanChart chart;

    public GrowPlanMarkerView(Context context, int layoutResource, GrowPlanChart chart) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.markerview_tv);
        this.chart = chart;
    }

    /**
     * Anchors by the measured width: left entries put the marker's left edge at the point, right
     * entries put its right edge there, and all others centre it; a width of 120 gives 0, -120 or
     * -60.
     */
    @Override
    public int getXOffset(float xOffset) {
        int width = getMeasuredWidth();
        if (left) {
            return 0;
        } else if (right) {
            return -width;
        } else {
            return -width / 2;
        }
    }

    @Override
    public int getYOffset(float yOffset) {
        // The argument is subtracted in full, so when the library adds this result to the
        // highlight's y the marker lands at the chart's top; y 300 with top 40 gives -260 and is
        // drawn at 40.
        return -(int)(yOffset - chart.getTop());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight, boolean isManual) {
        // The entry's data must be a GrowPlanPoint, or the cast throws.
        GrowPlanPoint data = (GrowPlanPoint) e.getData();
        contentView.setText(data.desc + " " + data.value + "元");
        setValuesLocation(e);
    }

    public void setMarkerViewLeft(boolean left) {
        this.left = left;
    }

    public void setMarkerViewRight(boolean right) {
        this.right = right;
    }

    public void setValuesLocation(Entry e) {
        // Entries with x below 10 anchor left and entries above 20 anchor right; when both flags
        // are false the marker is centred.
        setMarkerViewLeft(e.getX() < 10);
        setMarkerViewRight(e.getX() > 20);
        // UNSPECIFIED specs let the marker take its content width, which getXOffset relies on.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
