/*
 * Paints its whole area with one solid color, by default the same blue that HorizontalBarView uses
 * for its bar.
 */
package com.dornevik.kdt.medium.component.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * desc : 这个控件有点多余，而且没有画边框，只需要在需要的地方用一个View，设置好color即可
 */
public class HorizontalBarLegend extends View {

    private RectF legendRect = new RectF();

    private int legendColor = Color.rgb(71, 180, 247);

    private Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarLegend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 填充画笔类型
        legendPaint.setStyle(Paint.Style.FILL);
        // view的宽高
        int legendWidth = getWidth();
        int legendHeight = getHeight();
        // rect 矩形的范围
        legendRect.set(0, 0, legendWidth, legendHeight);

        legendPaint.setColor(legendColor);
        // 画矩形
        canvas.drawRect(legendRect, legendPaint);
    }

    /**
     * Only stores the color, and the change shows on the next onDraw. This setter does not request
     * a redraw, so call invalidate afterwards.
     */
    public void setLegendRectColor(int color) {
        legendColor = color;
    }
}
