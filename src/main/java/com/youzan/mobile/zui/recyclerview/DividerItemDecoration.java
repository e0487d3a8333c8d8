/*
 * Reserves one pixel below each item through getItemOffsets. onDraw then paints a rectangle into
 * that gap for each attached child, from leftInset pixels inside the list's left padding to the
 * list's right padding.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px grey line under every row of a list, indented on the left by {@code leftInsetPx}.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int leftInset;
    private final int height = 1;

    /**
     * The context is not read, and the inset is taken in pixels as given.
     */
    public DividerItemDecoration(Context context, int leftInsetPx) {
        this.leftInset = leftInsetPx;
        paint.setColor(0xFFEBEDF0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's bottom edge, filling the 1px gap reserved below it.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
