/*
 * Draws a filled, anti-aliased circle in one colour, sized to the view's content area. The colour
 * starts black. setDefaultColor updates the stored value and the paint together and then redraws.
 * getDefaultColor returns the value that a tap applies.
 */
package com.youzan.hulkeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round swatch of one text colour for the rich-text editor's colour bar; tapping it applies its
 * colour (getDefaultColor).
 */
public class CircleColorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defaultColor = Color.BLACK;

    public CircleColorView(Context context) {
        super(context);
        init();
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the paint is filled and coloured the same way however the
     * view is created.
     */
    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defaultColor);
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the smaller side of the content box: a 48x40 view with 4px padding on
        // every side gives 40x32, radius 16, centred at (24, 20).
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, paint);
    }
}
