/*
 * Custom view that paints a vertical dashed line down its horizontal centre, shading from
 * startColor to endColor, with an optional step icon and arrow. onDraw walks the height in
 * segments of one dash plus one gap. For each segment it chooses a dash, a downward arrow, the
 * icon or nothing, based on iconRes and iconType. The setters and reset only change that state and
 * do not redraw the view themselves.
 */
package com.dornevik.kdt.business.data.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.kdt.core.utils.ColorUtils;
import com.dornevik.kdt.core.utils.ViewUtils;

public class StepIndicator extends View {
    // colors
    private int startColor;
    private int endColor;

    // dash line
    private final int strokeWidth;
    private final int dashLength;
    private final int arrowHalfWidth;
    private final int dashGap;
    private final PathEffect dashEffect;
    private int iconRes;

    // 0 means "not specified or reset"; 1 means first icon;2 means the last icon;3 means middle icon
    private int iconType;

    private final Paint paint;
    private final Path path;

    public StepIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.path = new Path();
        this.iconType = 0;
        this.strokeWidth = ViewUtils.dpToPx(context, 2);
        this.dashLength = ViewUtils.dpToPx(context, 4);
        this.arrowHalfWidth = ViewUtils.dpToPx(context, 3);
        this.dashGap = ViewUtils.dpToPx(context, 3);
        // Each dash is dashLength on and dashGap off, with the pattern starting one pixel in.
        this.dashEffect = new DashPathEffect(new float[]{dashLength, dashGap}, 1);
        this.paint.setStrokeWidth(strokeWidth);

    }


    private void drawDashedLine(final Canvas canvas, final int x, final int y) {
        this.paint.setStyle(Paint.Style.STROKE);
        // Each call draws a single path of length len, so the dash effect shows exactly one dash
        // and one gap.
        final int len = dashGap + dashLength;
        path.reset();
        path.moveTo(x, y);
        path.lineTo(x, y + len);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
    }

    private void drawIcon(final Canvas canvas, final int x, final int y) {
        this.paint.setStyle(Paint.Style.FILL);
        // Drawn at its natural pixel size with (x, y) as the top-left corner; the bitmap is
        // decoded from iconRes on every call.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), iconRes), x, y, paint);
    }

    public void reset() {
        iconRes = 0;
        iconType = 0;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int len = dashGap + dashLength;
        // draw the indicator segment by segment down the view, blending the color along the height
        for (int i = 0; i < getHeight() + len; i += len) {
            // The blend fraction is 0 at the top and reaches 1 at i = height - len; for example, a
            // height of 140 px and len of 14 px give 14/126 ≈ 0.11 for the second segment.
            paint.setColor(ColorUtils.blendColors(startColor, endColor, (float) i / (getHeight()-len)));
            // The top segment stays empty only when the icon is a first-step icon.
            if (i == 0) {
                if (iconType != 1) {
                    drawDashedLine(canvas, getWidth() / 2, i);
                }
            } else if (i == len) {
                if (iconType == 0) {
                    drawDashedLine(canvas, getWidth() / 2, i);
                } else if (iconType != 1) {
                    drawArrow(canvas, getWidth() / 2, i);
                }

            } else if (i == len * 2) {
                // The third segment holds the icon at the left edge. A last-step icon stops
                // drawing here. Any other icon skips two more segments, so with the loop step
                // drawing resumes at 5 × len, below the icon.
                if (iconRes > 0) {
                    drawIcon(canvas, 0, i);
                    if (iconType==2){
                        break;
                    }else{
                        i += len * 2;
                    }
                } else {
                    drawDashedLine(canvas, getWidth() / 2, i);
                }
            } else {
                drawDashedLine(canvas, getWidth() / 2, i);
            }
        }
    }

    public void setFirstStepIcon(final int icon) {
        iconRes = icon;
        iconType = 1;
    }

    public void setLastStepIcon(final int icon) {
        iconRes = icon;
        iconType = 2;
    }

    public void setMidStepIcon(final int icon) {
        iconRes = icon;
        iconType = 3;
    }

    public void setColorRange(final int start, final int end) {
        startColor = start;
        endColor = end;
    }

    public void drawArrow(final Canvas canvas, final int x, final int y) {
        // Filled triangle pointing down, with its base 2 × arrowHalfWidth wide at y and its tip
        // dashLength below. The dash effect is cleared so the fill is solid; drawDashedLine turns
        // it back on.
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        path.reset();
        path.moveTo(x, y + dashLength);
        path.lineTo(x - arrowHalfWidth, y);
        path.lineTo(x + arrowHalfWidth, y);
        path.close();
        canvas.drawPath(path, paint);
    }
}
