// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  the base chart view: data, description, no-data text, highlights,
// listeners, marker and the X/XY animation phases. Subclasses draw on the Canvas in drawChart.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.data.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Chart<T extends ChartData> extends ViewGroup {
    public static final int PAINT_GRID_BACKGROUND = 4;
    /** In this fork paint 7 is the center text of a pie chart. */
    public static final int PAINT_CENTER_TEXT = 7;
    public static final int PAINT_DESCRIPTION = 11;
    public static final int PAINT_HOLE = 13;

    protected T mData;
    protected boolean mTouchEnabled;
    protected boolean mHighlightPerTapEnabled;
    protected Paint mDescPaint;
    protected Paint mInfoPaint;
    protected String mDescription;
    protected String mNoDataText;
    protected String mNoDataTextDescription;
    protected XAxis mXAxis;
    protected Legend mLegend;
    protected MarkerView mMarkerView;
    protected boolean mDrawMarkerViews;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mHighlightFromTouch;
    protected ValueFormatter mDefaultFormatter;
    protected float mExtraTopOffset;
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    protected float mExtraLeftOffset;
    protected float mDragDecelerationFrictionCoef;
    protected float mPhaseX;
    protected float mPhaseY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Sets every default; runs from the constructor, so subclass fields are set here, not in declarations. */
    protected void init() {
        setWillNotDraw(false);
        mTouchEnabled = true;
        mHighlightPerTapEnabled = true;
        mDrawMarkerViews = true;
        mPhaseX = 1f;
        mPhaseY = 1f;
        mDragDecelerationFrictionCoef = 0.9f;
        mDescription = "Description";
        mNoDataText = "No chart data available.";
        mDefaultFormatter = new DefaultValueFormatter(1);
        mLegend = new Legend();
        mXAxis = new XAxis();
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(Utils.dp2px(9f));
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.dp2px(12f));
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    /** Recomputes what depends on the data (ranges, default value digits). */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        float range = Math.abs(mData.getYMax() - mData.getYMin());
        int digits = range >= 100 || range == 0 ? 0 : range >= 10 ? 1 : 2;
        if (mDefaultFormatter instanceof DefaultValueFormatter && !mDefaultFormatterSet) {
            ((DefaultValueFormatter) mDefaultFormatter).setup(digits);
        }
    }

    private boolean mDefaultFormatterSet;

    public ValueFormatter getDefaultValueFormatter() {
        mDefaultFormatterSet = true;
        return mDefaultFormatter;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setExtraTopOffset(float dp) {
        mExtraTopOffset = Utils.dp2px(dp);
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    public void setExtraLeftOffset(float dp) {
        mExtraLeftOffset = Utils.dp2px(dp);
    }

    public float getExtraLeftOffset() {
        return mExtraLeftOffset;
    }

    public void setExtraRightOffset(float dp) {
        mExtraRightOffset = Utils.dp2px(dp);
    }

    public void setExtraBottomOffset(float dp) {
        mExtraBottomOffset = Utils.dp2px(dp);
    }

    /** All four extra offsets at once, in dp (as the library's setExtraOffsets). */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        setExtraLeftOffset(left);
        setExtraTopOffset(top);
        setExtraRightOffset(right);
        setExtraBottomOffset(bottom);
    }

    public Paint getPaint(int which) {
        return which == PAINT_DESCRIPTION ? mDescPaint : null;
    }

    public void setPaint(Paint p, int which) {
        if (which == PAINT_DESCRIPTION) {
            mDescPaint = p;
        }
    }

    // ---- highlighting ----

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        mHighlightFromTouch = false;
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, dataSetIndex, true);
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            highlightValue(null, callListener);
            return;
        }
        Entry e = mData.getEntry(dataSetIndex, x);
        highlightValue(e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex), callListener);
    }

    public void highlightValue(Highlight high, boolean callListener) {
        highlight(high, callListener, false);
    }

    /** Sets (or clears, with null) the one highlighted value and tells the listener if asked. */
    protected void highlight(Highlight high, boolean callListener, boolean fromTouch) {
        Entry e = null;
        if (high != null && mData != null) {
            IDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
            e = set == null ? null : mData.getEntry(high.getDataSetIndex(), high.getX());
            if (set != null && !set.isHighlightEnabled()) {
                e = null;
            }
        }
        if (e == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{high};
        }
        mHighlightFromTouch = fromTouch;
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    // ---- animation ----

    public void animateX(int durationMillis) {
        animate(durationMillis, true, false);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, false, true);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(durationMillisX, true, false);
        animate(durationMillisY, false, true);
    }

    private void animate(int duration, final boolean x, final boolean y) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = v;
                }
                if (y) {
                    mPhaseY = v;
                }
                invalidate();
            }
        });
        if (x) {
            mPhaseX = 0f;
        }
        if (y) {
            mPhaseY = 0f;
        }
        animator.start();
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    // ---- drawing ----

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) Utils.dp2px(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            float cy = getHeight() / 2f;
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, cy, mInfoPaint);
                cy += mInfoPaint.getTextSize() * 1.4f;
            }
            if (!TextUtils.isEmpty(mNoDataTextDescription)) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, cy, mInfoPaint);
            }
            return;
        }
        // mLegend is created in init but never drawn, unlike the library, which draws the legend
        // when it is enabled (the default).
        drawChart(canvas);
        if (!TextUtils.isEmpty(mDescription)) {
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - Utils.dp2px(10f),
                    getHeight() - getPaddingBottom() - Utils.dp2px(10f), mDescPaint);
        }
        drawMarker(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    private void drawMarker(Canvas canvas) {
        if (mMarkerView == null || !mDrawMarkerViews || !valuesToHighlight() || mData == null) {
            return;
        }
        // Only the first highlight gets a marker, unlike the library, which draws a marker for
        // each highlighted value.
        Highlight h = mIndicesToHighlight[0];
        Entry e = mData.getEntry(h.getDataSetIndex(), h.getX());
        if (e == null) {
            return;
        }
        mMarkerView.refreshContent(e, h, mHighlightFromTouch);
        if (mMarkerView.getVisibility() == View.VISIBLE) {
            mMarkerView.draw(canvas, h.getDrawX(), h.getDrawY());
        }
    }
}
