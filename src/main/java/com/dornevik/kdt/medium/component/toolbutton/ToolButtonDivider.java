/*
 * A light-grey View whose measured width is fixed at one pixel, whatever width the parent offers.
 */
package com.dornevik.kdt.medium.component.toolbutton;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * 相邻 ToolButton 之间的竖向分隔线，宽 1 像素，高度随所在的行。
 */
public class ToolButtonDivider extends View {

    public ToolButtonDivider(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored; the height follows getDefaultSize, so it takes the parent's
        // size under AT_MOST or EXACTLY and falls back to the minimum height when the spec is
        // UNSPECIFIED.
        setMeasuredDimension(1, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
