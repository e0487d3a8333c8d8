/*
 * Fills its whole bounds with a single color, which defaults to rgb(71, 180, 247).
 * setLegendRectColor only stores the color and does not invalidate, so a new color shows on the
 * next redraw.
 */
package com.dornevik.kdt.business.data.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * horizontal bar chart of horizontal legend
 */
public class HorizontalBarLegend extends View {

    /**
     * Reused on each draw instead of being allocated every frame.
     */
    private RectF rect = new RectF();

    private Paint paint;

    private int legendColor = Color.rgb(71, 180, 247);    // default color

    public HorizontalBarLegend(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);

        int minimumWidth = getWidth();
        int minimumHeight = getHeight();

        // Spans the full current width and height, so the swatch grows and shrinks with the
        // layout.
        rect.set(0, 0, minimumWidth, minimumHeight);
        paint.setColor(legendColor);
        canvas.drawRect(rect, paint);
    }

    public void setLegendRectColor(int color) {
        this.legendColor = color;
    }
}
