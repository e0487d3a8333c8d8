/*
 * Draws a bar whose length is value / totalValue of the view width, with a shadow over the rest of
 * the width and a text label. The label goes inside the bar end, white and right-aligned, when the
 * share is above 15 %. Otherwise it goes just past the bar end in the bar color. The label is
 * additionalStr plus the raw value, or a two-decimal percentage. With drawBelowStr the bar takes
 * the top half and two lines are drawn. Only setValue invalidates, so the other setters should be
 * called before it.
 */
package com.dornevik.kdt.business.data.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.PhoneUtils;

public class HorizontalBarView extends View {

    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF barRect = new RectF();

    private RectF shadowRect = new RectF();

    private int barColor = Color.rgb(71, 180, 247);

    private int shadowColor = Color.rgb(224, 233, 238);

    /**
     * With totalValue 100, this default draws a half-width bar.
     */
    private long value = 50;

    private long totalValue = 100;

    /**
     * Stored in dp and converted to pixels on each draw.
     */
    private int textSize = 14; // DP, default 14dp

    private boolean drawShadow = true;

    private boolean drawBelowStr = false;

    private boolean drawPercent = false;

    private String additionalStr = "";

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarView(Context context) {
        super(context);
    }

    public HorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        barPaint.setStyle(Paint.Style.FILL);

        int minimumWidth = getWidth();
        int minimumHeight = getHeight();

        float percentage = 0;

        // A totalValue of zero or less leaves the percentage at 0, so the bar is empty. A value
        // above the total gives more than 100 % and a bar wider than the view.
        if (totalValue > 0) {
            percentage = value * 100.0f / totalValue;
        }
        // A 5 dp gap in pixels. lineDm is its negative, so inside labels end 5 dp before the bar's
        // end.
        float tenDp = PhoneUtils.dpToPx(getContext(), 5.0);
        float lineDm = -tenDp;
        // For example, value 30 of 120 gives 25 %, and on a 400 px view the bar is 100 px long.
        float shadowLength = percentage * minimumWidth / 100;

        if (drawBelowStr) {
            // Integer division, so with drawBelowStr the bar covers the top half and leaves the
            // bottom half for the second line.
            barRect.set(0, 0, shadowLength, minimumHeight / 2);
        } else {
            barRect.set(0, 0, shadowLength, minimumHeight);
        }

        // With a total of 0 the bar has no width, so the shadow covers the whole row.
        if (drawShadow || totalValue == 0) {
            barPaint.setColor(shadowColor);
            shadowRect.set(barRect.right, barRect.top, minimumWidth, barRect.bottom);
            canvas.drawRect(shadowRect, barPaint);
        }

        barPaint.setColor(barColor);
        canvas.drawRect(barRect, barPaint);
        textPaint.setTextSize(PhoneUtils.dpToPx(getContext(), textSize));
        if (!drawPercent) {
            // Above 15 % the label fits inside the bar. At 15 % or less it starts 5 dp past the
            // bar's end.
            if (percentage > 15f) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setColor(Color.WHITE);
                canvas.drawText(additionalStr + value,
                        shadowLength + lineDm,
                        minimumHeight / 2 + textPaint.getTextSize() / 2,
                        textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(barColor);
                canvas.drawText(additionalStr + value,
                        shadowLength + tenDp,
                        minimumHeight / 2 + textPaint.getTextSize() / 2,
                        textPaint);
            }
        } else {
            if (percentage > 15f) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setColor(Color.WHITE);
                if (!drawBelowStr) {
                    canvas.drawText(DigitUtils.formatFloatTwoDecimals(percentage) + "%",
                            shadowLength + lineDm,
                            minimumHeight / 2 + textPaint.getTextSize() / 2,
                            textPaint);
                } else {
                    // Two lines: the percentage in white at a quarter of the height inside the
                    // bar, and the value below at three quarters in the bar color.
                    String top = DigitUtils.formatFloatTwoDecimals(percentage) + "%";
                    String bottom = additionalStr + value;
                    //draw top
                    canvas.drawText(top,
                            shadowLength + lineDm,
                            minimumHeight / 4 + textPaint.getTextSize() / 2,
                            textPaint);
                    //draw bottom
                    textPaint.setColor(barColor);
                    canvas.drawText(bottom,
                            shadowLength + lineDm,
                            minimumHeight / 4 * 3 + textPaint.getTextSize() / 2,
                            textPaint);
                }
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                if (!drawBelowStr) {
                    textPaint.setColor(barColor);
                    canvas.drawText(DigitUtils.formatFloatTwoDecimals(percentage) + "%",
                            shadowLength + tenDp,
                            minimumHeight / 2 + textPaint.getTextSize() / 2,
                            textPaint);
                } else {
                    // Both lines are left-aligned 5 dp past the bar end and drawn in the bar
                    // color, value below and percentage above.
                    String bottom = additionalStr + value;
                    String top = DigitUtils.formatFloatTwoDecimals(percentage) + "%";
                    textPaint.setColor(barColor);
                    canvas.drawText(bottom,
                            shadowLength + tenDp,
                            minimumHeight / 4 * 3 + textPaint.getTextSize() / 2,
                            textPaint);
                    //draw top
                    canvas.drawText(top,
                            shadowLength + tenDp,
                            minimumHeight / 4 + textPaint.getTextSize() / 2,
                            textPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only defers to View, so the size comes wholly from the layout parameters.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdditionalStr(String addi) {
        this.additionalStr = addi;
    }

    public void setBarRectColor(int color) {
        this.barColor = color;
    }

    public void setBarShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setDrawBelowStr(boolean b) {
        drawBelowStr = b;
    }

    public void setDrawPercent(boolean b) {
        drawPercent = b;
    }

    public void setDrawShadow(boolean draw) {
        drawShadow = draw;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    /**
     * Does not invalidate. The new total shows on the next draw, such as the one setValue
     * triggers.
     */
    public void setTotalValue(long totalValue) {
        this.totalValue = totalValue;
    }

    /**
     * The only setter that requests a redraw, so calling it last applies all earlier settings
     * together.
     */
    public void setValue(long value) {
        this.value = value;
        invalidate();
    }
}
