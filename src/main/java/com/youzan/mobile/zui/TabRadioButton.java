/*
 * A radio button that draws its normal content first and then, whenever the new-sign flag is set,
 * paints a filled dot near its top right corner. setIsNewSign stores the flag and invalidates the
 * view, so the next onDraw adds or leaves out the dot.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A tab of a radio-group tab bar that can show a red "new" dot at its top right.
 */
public class TabRadioButton extends AppCompatRadioButton {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isNewSign;

    public TabRadioButton(Context context) {
        this(context, null);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public TabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(0xFFD42F15);
    }

    public void setIsNewSign(boolean isNewSign) {
        this.isNewSign = isNewSign;
        // Requests a redraw so the dot appears or disappears at once, without waiting for another
        // change to the view.
        invalidate();
    }

    public boolean isNewSign() {
        return isNewSign;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isNewSign) {
            // The radius is 3dp in pixels. The centre sits 2r in from the right padding edge and
            // 2r below the top padding: at density 2, r=6, so on a 100px-wide view with no padding
            // the centre is at (88,12).
            float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            canvas.drawCircle(getWidth() - getPaddingRight() - r * 2, getPaddingTop() + r * 2, r, dotPaint);
        }
    }
}
