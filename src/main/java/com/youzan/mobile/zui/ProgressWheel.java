/*
 * Animation runs without a separate timer. While spinning, each onDraw advances the angle by the
 * time elapsed since the previous frame and schedules the next frame itself. stopSpinning breaks
 * that loop by clearing the flag, which the next draw sees.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A circular spinner: an arc that turns while spinning, drawn over a faint full circle.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    /**
     * Current start of the arc in degrees, kept within 0 to 360.
     */
    private float angle;
    private long lastFrame;
    /** Degrees per second. */
    private final float speed = 270f;
    private final float barLength = 90f;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(0x22000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFF155BD4);
    }

    public void spin() {
        spinning = true;
        // Resetting lastFrame keeps the first frame from jumping by the time passed since the last
        // stop.
        lastFrame = System.currentTimeMillis();
        postInvalidateOnAnimation();
    }

    public void stopSpinning() {
        spinning = false;
        // A restarted spinner begins again at the top.
        angle = 0;
        invalidate();
    }

    public void start() {
        spin();
    }

    public void stop() {
        stopSpinning();
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 40 dp default; resolveSize gives way to an exact or smaller size the parent demands.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring's edge from being clipped at the view
        // bounds.
        float half = barPaint.getStrokeWidth() / 2f;
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the largest square that fits inside the padding, so a non-square view still
        // draws a circle.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2f;
        bounds.set(left + half, top + half, left + side - half, top + side - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            long now = System.currentTimeMillis();
            // Time-based rather than frame-based: a 16 ms frame adds 270 × 16 / 1000 = 4.32
            // degrees.
            angle = (angle + speed * (now - lastFrame) / 1000f) % 360f;
            lastFrame = now;
            // drawArc's zero points right, so subtracting 90 starts the bar at the top.
            canvas.drawArc(bounds, angle - 90, barLength, false, barPaint);
            postInvalidateOnAnimation();
        }
    }
}
