/*
 * A plain view filled with a flat colour that measures itself as a one-pixel-wide vertical line.
 */
package com.youzan.mobile.zui.line;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A thin vertical grey line between buttons in a row.
 */
public class VerticalSeparateLine extends View {

    public VerticalSeparateLine(Context context) {
        this(context, null);
    }

    public VerticalSeparateLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEBEDF0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // COMPLEX_UNIT_PX returns the value unchanged, so the width is 1px on every screen; max
        // keeps it at least 1.
        int width = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics()));
        // The height follows the parent's spec unless that spec is unspecified, in which case it
        // is 20dp (40px at density 2). The width spec is ignored.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())
                : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
