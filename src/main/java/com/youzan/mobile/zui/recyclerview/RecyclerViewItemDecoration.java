/*
 * Spaces grid cells by giving each item left, right and top offsets computed from its adapter
 * position and the column count.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even gaps between the cells of a grid with {@code spanCount} columns: 1dp lines between cells,
 * none at the outer edges.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int space;

    public RecyclerViewItemDecoration(Context context, int spanCount) {
        this.spanCount = Math.max(1, spanCount);
        this.space = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position get no offsets set here.
        if (position < 0) {
            return;
        }
        // A cell's right offset plus the next column's left offset always adds up to space, and
        // the outer edges get 0. For example, with space 2 and spanCount 3, the left/right offsets
        // are 0/2, 0/1 and 1/0.
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only rows after the first get a top gap, so the first row touches the top edge.
        outRect.top = position >= spanCount ? space : 0;
    }
}
