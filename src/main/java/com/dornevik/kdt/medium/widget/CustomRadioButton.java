/*
 * A RadioButton that draws a small filled red dot over its normal content while its new-sign flag
 * is set. Toggling the flag redraws the button only when the value actually changes.
 */
package com.dornevik.kdt.medium.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.utils.ViewUtil;

/**
 * 带"新"标志的RadioButton
 */
public class CustomRadioButton extends RadioButton {
    private Paint paint;
    private boolean newSign = false;
    private int dotRadius;

    public CustomRadioButton(Context context) {
        super(context);
        initPaint(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }

    public void setIsNewSign(boolean newSign) {
        // Skipping equal values avoids needless invalidation.
        if (this.newSign != newSign) {
            this.newSign = newSign;
            invalidate();
        }
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.view_action_red));
        paint.setStyle(Paint.Style.FILL);
        // The dot radius is 3 dp converted to pixels.
        dotRadius = ViewUtil.dpToPx(context, 3.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (newSign) {
            // The position is in pixels and does not depend on the text. For a width of 200 the
            // centre is at x = (200 - 60) / 2 + 72 = 142, y = 20.
            canvas.drawCircle((getWidth() - 60) / 2 +60+12 , 20, dotRadius, paint);
        }
    }
}
