/*
 * Sets grid spacing around each cell, splitting the horizontal gap by column so that every column
 * ends up with the same total inset. With reverse set, the outer edges get full spacing, the first
 * row gets a top gap and every row gets a bottom gap.
 */
package com.youzan.mobile.rigorimagedragview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DraggableGridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean reverse;

    public DraggableGridItemDecoration(int spanCount, int spacing, boolean reverse) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right insets of
        // 30/10, 20/20 and 10/30, so each column gives up 40 px.
        if (reverse) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Example with spanCount 3 and spacing 30: left/right insets are 0/20, 10/10 and 20/0,
            // so each column gives up 20 px and the outer edges stay flush.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only rows after the first get a top gap, so the first row touches the top edge.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
