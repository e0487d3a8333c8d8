/*
 * Draws a circular progress indicator: a partly transparent white ring with a white, round-capped
 * arc on top whose sweep is proportional to a progress value kept within 0..100. setProgress
 * clamps the value and requests a redraw. onDraw recomputes square bounds from the view's current
 * size on every pass.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shop check's round progress: a faint full ring with an arc over it from the top, clockwise,
 * for the progress from 0 to 100.
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 6 dp converted to pixels (12 px at density 2), and both paints share it so
        // the ring and the arc line up.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(0x4D, 0xFF, 0xFF, 0xFF));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps it inside the view. For a 100x80 view with a 12 px
        // stroke, size is 80, left is 10+6=16, top is 6, and the oval is 68 px wide.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise. Progress
        // 25 gives 90 degrees and progress 100 gives a full circle.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
    }
}
