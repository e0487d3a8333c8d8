// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  a line chart drawn plainly on the Canvas: linear, stepped
// or bezier lines, optional fill, circles, values and highlight lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.dataset.LineDataSet;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.data.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends BarLineChartBase<LineData> {
    protected Paint mRenderPaint;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (count <= 0) {
                continue;
            }
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = pixelX(e.getX());
                ys[i] = pixelY(mYMin + (e.getY() - mYMin) * mPhaseY);
            }
            Path path = linePath(set, xs, ys);
            if (set.isDrawFilledEnabled() && count > 1) {
                Path fill = new Path(path);
                // The fill always closes down to the bottom of the content rectangle in this stub,
                // unlike MPAndroidChart, which closes it to the line from the set's fill
                // formatter; by default that line is zero when the set's values cross zero.
                fill.lineTo(xs[count - 1], mContentRect.bottom);
                fill.lineTo(xs[0], mContentRect.bottom);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(Utils.dp2px(set.getLineWidth()));
            canvas.drawPath(path, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                float radius = Utils.dp2px(set.getCircleRadius());
                for (int i = 0; i < count; i++) {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(xs[i], ys[i], radius, mRenderPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mRenderPaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(xs[i], ys[i], radius / 2f, mRenderPaint);
                    }
                }
            }
            if (set.isDrawValuesEnabled()) {
                mLabelPaint.setColor(set.getValueTextColor());
                mLabelPaint.setTextSize(Utils.dp2px(set.getValueTextSize()));
                mLabelPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i++) {
                    canvas.drawText(set.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getY()),
                            xs[i], ys[i] - Utils.dp2px(5f), mLabelPaint);
                }
            }
        }
        drawHighlight(canvas);
    }

    private Path linePath(ILineDataSet set, float[] xs, float[] ys) {
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        LineDataSet.Mode mode = set.getMode();
        for (int i = 1; i < xs.length; i++) {
            if (mode == LineDataSet.Mode.STEPPED) {
                path.lineTo(xs[i], ys[i - 1]);
                path.lineTo(xs[i], ys[i]);
            } else if (mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = xs[i - 1] + (xs[i] - xs[i - 1]) / 2f;
                path.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
            } else if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                float k = set.getCubicIntensity();
                int prev2 = Math.max(i - 2, 0);
                int next = Math.min(i + 1, xs.length - 1);
                float c1x = xs[i - 1] + (xs[i] - xs[prev2]) * k;
                float c1y = ys[i - 1] + (ys[i] - ys[prev2]) * k;
                float c2x = xs[i] - (xs[next] - xs[i - 1]) * k;
                float c2y = ys[i] - (ys[next] - ys[i - 1]) * k;
                path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        return path;
    }

    private void drawHighlight(Canvas canvas) {
        if (!valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = mData.getEntry(h.getDataSetIndex(), h.getX());
            if (set == null || e == null || !set.isHighlightEnabled()) {
                continue;
            }
            float px = pixelX(e.getX());
            float py = pixelY(e.getY());
            h.setDraw(px, py);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getHighLightColor());
            // Highlight lines always get a fixed 1 dp width here, whereas MPAndroidChart strokes
            // them with the data set's own highlight line width and dash effect.
            mRenderPaint.setStrokeWidth(Utils.dp2px(1f));
            if (set.isVerticalHighlightIndicatorEnabled()) {
                canvas.drawLine(px, mContentRect.top, px, mContentRect.bottom, mRenderPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(mContentRect.left, py, mContentRect.right, py, mRenderPaint);
            }
        }
    }
}
