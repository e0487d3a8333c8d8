/*
 * Draws a 270-degree arc that rotates while spinning is set, advancing by elapsed time rather than
 * per frame, so its speed does not depend on frame rate. Each onDraw while spinning computes the
 * new angle from the last frame's timestamp and schedules the next frame. This keeps the loop
 * going until stopSpinning clears the flag; show and hide pair visibility with starting and
 * stopping.
 */
package com.youzan.titan.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc that shows work in progress.
 */
public class ProgressWheel extends View {

    /**
     * At 0.36 degrees per millisecond the arc makes one full turn per second.
     */
    private static final float DEGREES_PER_MS = 0.36f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;
    private long lastFrame;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF4A90E2);
        spinning = true;
    }

    public void show() {
        setVisibility(VISIBLE);
        startSpinning();
    }

    public void hide() {
        stopSpinning();
        setVisibility(GONE);
    }

    public void startSpinning() {
        spinning = true;
        // Resetting the timestamp keeps the first frame after a pause from jumping by the whole
        // idle time.
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by half the stroke width because the stroke is centred on the path;
        // this keeps the whole stroke inside the padding.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            // The modulo keeps the angle in 0 to 360 however long the wheel spins.
            angle = (angle + (now - lastFrame) * DEGREES_PER_MS) % 360;
            lastFrame = now;
            canvas.drawArc(bounds, angle - 90, 270, false, paint);
            postInvalidateOnAnimation();
        }
    }
}
