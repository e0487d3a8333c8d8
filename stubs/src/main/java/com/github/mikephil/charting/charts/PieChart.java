// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  a pie/donut chart drawn plainly on the Canvas: slices by
// value share, a hole with center text, the selected slice moved out; a tap selects the slice under the finger.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.dataset.PieDataSet;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {
    protected Paint mRenderPaint;
    protected Paint mHolePaint;
    protected Paint mCenterTextPaint;
    protected Paint mValuePaint;
    protected CharSequence mCenterText;
    protected boolean mDrawCenterText;
    protected boolean mDrawHole;
    protected boolean mDrawEntryLabels;
    protected boolean mUsePercentValues;
    protected boolean mRotationEnabled;
    protected float mHoleRadiusPercent;
    protected float mRotationAngle;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(Utils.dp2px(12f));
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mCenterText = "";
        mDrawCenterText = true;
        mDrawHole = true;
        mDrawEntryLabels = true;
        mRotationEnabled = true;
        mHoleRadiusPercent = 50f;
        mRotationAngle = 270f;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    /** in dp */
    public void setCenterTextSize(float sizeDp) {
        mCenterTextPaint.setTextSize(Utils.dp2px(sizeDp));
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHolePaint.setColor(color);
    }

    /** hole radius in percent of the pie's radius */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /**
     * Only stored: drawChart never reads it, so no entry labels appear in this stub, unlike
     * MPAndroidChart, which draws each PieEntry's label on its slice.
     */
    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * The flag is only stored: this stub's onTouchEvent never turns the pie, unlike
     * MPAndroidChart, where dragging rotates the chart when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** angle in degrees of the first slice's start, clockwise from 3 o'clock */
    public void setRotationAngle(float angle) {
        // A negative angle stays negative here, so -90 is kept as -90; MPAndroidChart normalizes
        // it into 0..360 and would store 270.
        mRotationAngle = angle % 360f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    @Override
    public Paint getPaint(int which) {
        if (which == PAINT_CENTER_TEXT) {
            return mCenterTextPaint;
        }
        if (which == PAINT_HOLE) {
            return mHolePaint;
        }
        return super.getPaint(which);
    }

    @Override
    public void setPaint(Paint p, int which) {
        if (which == PAINT_CENTER_TEXT) {
            mCenterTextPaint = p;
        } else if (which == PAINT_HOLE) {
            mHolePaint = p;
        } else {
            super.setPaint(p, which);
        }
    }

    // ---- geometry ----

    private float shiftPx() {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        return set == null ? 0f : Utils.dp2px(set.getSelectionShift());
    }

    private RectF circleBox() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.max(0f, Math.min(w, h) / 2f - shiftPx());
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    /** Index of the slice at the angle (degrees, clockwise from 3 o'clock), or -1. */
    public int getIndexForAngle(float angle) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (set == null || sum <= 0) {
            return -1;
        }
        float a = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f;
            if (a >= start && a < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    // ---- drawing ----

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        RectF box = circleBox();
        float radius = box.width() / 2f;
        int highlighted = valuesToHighlight() && mIndicesToHighlight[0].getDataSetIndex() == 0 ? (int) mIndicesToHighlight[0].getX() : -1;
        float angle = mRotationAngle;
        float sliceSpace = Utils.dp2px(set.getSliceSpace());
        mValuePaint.setTextSize(Utils.dp2px(set.getValueTextSize()));
        mValuePaint.setColor(set.getValueTextColor());
        for (int i = 0; i < set.getEntryCount() && sum > 0; i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = e.getY() / sum * 360f * mPhaseY;
            if (sweep <= 0f) {
                continue;
            }
            RectF r = box;
            double mid = Math.toRadians(angle + sweep / 2f);
            if (i == highlighted) {
                float shift = shiftPx();
                r = new RectF(box);
                r.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
                mIndicesToHighlight[0].setDraw(r.centerX() + (float) Math.cos(mid) * radius, r.centerY() + (float) Math.sin(mid) * radius);
            }
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawArc(r, angle, sweep, true, mRenderPaint);
            // The gap is painted as a white line along each slice's start edge in this stub;
            // MPAndroidChart cuts the gap out of the slice shapes, so the background shows
            // through.
            if (sliceSpace > 0f) {
                mRenderPaint.setColor(Color.WHITE);
                mRenderPaint.setStrokeWidth(sliceSpace);
                double a = Math.toRadians(angle);
                canvas.drawLine(box.centerX(), box.centerY(), box.centerX() + (float) Math.cos(a) * radius,
                        box.centerY() + (float) Math.sin(a) * radius, mRenderPaint);
            }
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? e.getY() / sum * 100f : e.getY();
                // This stub appends " %" itself; in MPAndroidChart the percent setting changes
                // only the value, and any sign comes from the formatter, such as PercentFormatter.
                String text = set.getValueFormatter().getFormattedValue(value) + (mUsePercentValues ? " %" : "");
                float inner = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
                float textRadius = inner + (radius - inner) / 2f;
                canvas.drawText(text, box.centerX() + (float) Math.cos(mid) * textRadius,
                        box.centerY() + (float) Math.sin(mid) * textRadius, mValuePaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            // Only the solid hole is drawn; MPAndroidChart also draws a translucent ring just
            // outside the hole, by default at 55 percent of the radius.
            canvas.drawCircle(box.centerX(), box.centerY(), radius * mHoleRadiusPercent / 100f, mHolePaint);
        }
        if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            // Lines break only at newlines, with no wrapping to the hole and no text spans, unlike
            // MPAndroidChart, which lays the center text out with a StaticLayout inside the hole.
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mCenterTextPaint.getTextSize() * 1.2f;
            float y = box.centerY() - lineHeight * (lines.length - 1) / 2f + mCenterTextPaint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, box.centerX(), y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }

    // ---- touch: a tap selects the slice under it; a tap elsewhere or on the selected slice clears ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mGestureListener != null) {
                mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
            }
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (mGestureListener != null) {
            mGestureListener.onChartSingleTapped(event);
            mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
        }
        if (!mHighlightPerTapEnabled) {
            return true;
        }
        RectF box = circleBox();
        float dx = event.getX() - box.centerX();
        float dy = event.getY() - box.centerY();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = box.width() / 2f;
        int index = -1;
        if (distance <= radius + shiftPx() && (!mDrawHole || distance >= radius * mHoleRadiusPercent / 100f)) {
            index = getIndexForAngle((float) Math.toDegrees(Math.atan2(dy, dx)));
        }
        Highlight current = valuesToHighlight() ? mIndicesToHighlight[0] : null;
        if (index < 0 || (current != null && (int) current.getX() == index)) {
            highlight(null, true, true);
        } else {
            Entry e = mData.getDataSet().getEntryForIndex(index);
            highlight(new Highlight(index, e.getY(), 0), true, true);
        }
        return true;
    }
}
