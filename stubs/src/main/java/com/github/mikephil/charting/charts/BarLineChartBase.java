// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  charts with x/y axes: the content rectangle, value-to-pixel
// mapping, grid, axis lines, labels, border, and touch highlighting of the nearest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.data.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.utils.Utils;

@SuppressWarnings("rawtypes")
public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected boolean mDragEnabled;
    protected boolean mScaleEnabled;
    protected boolean mPinchZoom;
    protected boolean mDoubleTapToZoomEnabled;
    protected boolean mDrawBorders;
    protected boolean mDrawGridBackground;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected Paint mAxisPaint;
    protected Paint mLabelPaint;
    protected RectF mContentRect;
    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mDragEnabled = true;
        mScaleEnabled = true;
        mPinchZoom = false;
        mDoubleTapToZoomEnabled = true;
        mDrawBorders = false;
        mDrawGridBackground = true;
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.dp2px(1f));
        mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContentRect = new RectF();
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Drops any fixed view port: the content area is worked out again from the padding and the
     * extra offsets when the chart next draws.
     */
    public void resetViewPortOffsets() {
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    public Paint getPaint(int which) {
        return which == PAINT_GRID_BACKGROUND ? mGridBackgroundPaint : super.getPaint(which);
    }

    @Override
    public void setPaint(Paint p, int which) {
        if (which == PAINT_GRID_BACKGROUND) {
            mGridBackgroundPaint = p;
        } else {
            super.setPaint(p, which);
        }
    }

    // ---- geometry ----

    protected void calcRanges() {
        float[] x = mXAxis.computeRange(mData.getXMin(), mData.getXMax(), 0f, 0f);
        if (!mXAxis.isAxisMinCustom() && !mXAxis.isAxisMaxCustom() && mData.getXMin() != mData.getXMax()) {
            x = new float[]{mData.getXMin(), mData.getXMax()};
        }
        mXMin = x[0];
        mXMax = x[1];
        // Both Y bounds come from the left axis and the whole data, unlike the library, which
        // computes each axis's range from the data sets bound to that axis.
        float[] y = mAxisLeft.computeRange(mData.getYMin(), mData.getYMax(), mAxisLeft.getSpaceTop(), mAxisLeft.getSpaceBottom());
        mYMin = y[0];
        mYMax = y[1];
    }

    protected void calcContentRect() {
        float pad = Utils.dp2px(10f);
        float left = getPaddingLeft() + pad + mExtraLeftOffset;
        float right = getWidth() - getPaddingRight() - pad - mExtraRightOffset;
        float top = getPaddingTop() + pad + mExtraTopOffset;
        float bottom = getHeight() - getPaddingBottom() - pad - mExtraBottomOffset;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()
                && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            mLabelPaint.setTextSize(mAxisLeft.getTextSize());
            left += mLabelPaint.measureText(format(mYMax)) + mAxisLeft.getXOffset() + Utils.dp2px(4f);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float h = mXAxis.getTextSize() + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom -= h;
            }
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                top += h;
            }
        }
        mContentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float pixelX(float x) {
        float range = mXMax - mXMin;
        return range == 0 ? mContentRect.centerX() : mContentRect.left + (x - mXMin) / range * mContentRect.width();
    }

    public float pixelY(float y) {
        float range = mYMax - mYMin;
        return range == 0 ? mContentRect.centerY() : mContentRect.bottom - (y - mYMin) / range * mContentRect.height();
    }

    public float valueX(float px) {
        float w = mContentRect.width();
        return w == 0 ? mXMin : mXMin + (px - mContentRect.left) / w * (mXMax - mXMin);
    }

    protected String format(float v) {
        return new DefaultValueFormatter(Math.abs(mYMax - mYMin) >= 10 || v == Math.rint(v) ? 0 : 1).getFormattedValue(v);
    }

    // ---- drawing ----

    @Override
    protected void drawChart(Canvas canvas) {
        calcRanges();
        calcContentRect();
        if (mDrawGridBackground) {
            canvas.drawRect(mContentRect, mGridBackgroundPaint);
        }
        drawGridAndLabels(canvas);
        drawData(canvas);
        if (mDrawBorders) {
            canvas.drawRect(mContentRect, mBorderPaint);
        }
    }

    protected abstract void drawData(Canvas canvas);

    private void drawGridAndLabels(Canvas canvas) {
        RectF r = mContentRect;
        if (mXAxis.isEnabled()) {
            int n = mXAxis.getLabelCount();
            for (int i = 0; i < n; i++) {
                float v = mXMin + (mXMax - mXMin) * i / (n - 1);
                float px = pixelX(v);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mAxisPaint.setColor(mXAxis.getGridColor());
                    mAxisPaint.setStrokeWidth(Utils.dp2px(1f));
                    mAxisPaint.setPathEffect(mXAxis.getGridDashPathEffect());
                    canvas.drawLine(px, r.top, px, r.bottom, mAxisPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    mLabelPaint.setColor(mXAxis.getTextColor());
                    mLabelPaint.setTextSize(mXAxis.getTextSize());
                    mLabelPaint.setTextAlign(Paint.Align.CENTER);
                    // With BOTH_SIDED, space is reserved at the top and the bottom but labels are
                    // drawn only below, unlike the library, which draws them on both sides.
                    float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? r.top - mXAxis.getYOffset() : r.bottom + mXAxis.getYOffset() + mXAxis.getTextSize();
                    // X labels use format, whose digits depend on the Y range, and not a value
                    // formatter set on the axis, as the library uses.
                    canvas.drawText(format(v), px, y, mLabelPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mAxisPaint.setPathEffect(null);
                mAxisPaint.setColor(mXAxis.getAxisLineColor());
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? r.top : r.bottom;
                canvas.drawLine(r.left, y, r.right, y, mAxisPaint);
            }
        }
        YAxis axis = mAxisLeft;
        if (axis.isEnabled()) {
            int n = axis.getLabelCount();
            for (int i = 0; i < n; i++) {
                float v = mYMin + (mYMax - mYMin) * i / (n - 1);
                float py = pixelY(v);
                if (axis.isDrawGridLinesEnabled()) {
                    mAxisPaint.setColor(axis.getGridColor());
                    mAxisPaint.setStrokeWidth(Utils.dp2px(1f));
                    mAxisPaint.setPathEffect(axis.getGridDashPathEffect());
                    canvas.drawLine(r.left, py, r.right, py, mAxisPaint);
                }
                if (axis.isDrawLabelsEnabled()) {
                    mLabelPaint.setColor(axis.getTextColor());
                    mLabelPaint.setTextSize(axis.getTextSize());
                    boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
                    mLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    float x = outside ? r.left - axis.getXOffset() - Utils.dp2px(4f) : r.left + axis.getXOffset();
                    canvas.drawText(format(v), x, py + axis.getTextSize() / 3f, mLabelPaint);
                }
            }
            if (axis.isDrawZeroLineEnabled() && mYMin <= 0 && mYMax >= 0) {
                mAxisPaint.setPathEffect(null);
                mAxisPaint.setColor(axis.getZeroLineColor());
                canvas.drawLine(r.left, pixelY(0), r.right, pixelY(0), mAxisPaint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                mAxisPaint.setPathEffect(null);
                mAxisPaint.setColor(axis.getAxisLineColor());
                canvas.drawLine(r.left, r.top, r.left, r.bottom, mAxisPaint);
            }
        }
        // The right axis gets only its axis line here, never labels or grid lines, unlike the
        // library, which draws those too when the right axis is enabled (the default).
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mAxisPaint.setPathEffect(null);
            mAxisPaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(r.right, r.top, r.right, r.bottom, mAxisPaint);
        }
        mAxisPaint.setPathEffect(null);
    }

    // ---- touch: select the value nearest to the finger ----

    /** The highlight for the value whose x is nearest to the touched pixel, over all data sets. */
    public Highlight getHighlightByTouchPoint(float px, float py) {
        if (mData == null) {
            return null;
        }
        float x = valueX(px);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            int index = set.getEntryIndex(x);
            if (index < 0) {
                continue;
            }
            Entry e = set.getEntryForIndex(index);
            float d = Math.abs(pixelX(e.getX()) - px) + Math.abs(pixelY(e.getY()) - py) * 0.01f;
            if (d < bestDistance) {
                bestDistance = d;
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    /**
     * Touch only highlights the value nearest the finger. The drag, scale, pinch-zoom and
     * double-tap flags are stored but never read, unlike the library, whose touch listener drags
     * and zooms the chart.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                touchHighlight(event);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                touchHighlight(event);
                return true;
            case MotionEvent.ACTION_UP:
                if (mGestureListener != null) {
                    // onChartSingleTapped fires on every ACTION_UP, even after the finger moved,
                    // whereas the library calls it only for a real single tap.
                    mGestureListener.onChartSingleTapped(event);
                    mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            default:
                return true;
        }
    }

    private void touchHighlight(MotionEvent event) {
        if (!mHighlightPerTapEnabled) {
            return;
        }
        Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
        Highlight current = valuesToHighlight() ? mIndicesToHighlight[0] : null;
        if (h == null ? current != null : !h.equalTo(current)) {
            highlight(h, true, true);
        }
    }
}
