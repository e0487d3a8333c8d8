/*
 * Adds even gaps between grid cells by giving each item left and right offsets that depend on its
 * column, so every column gives up the same total width. With includeEdge the outer edges and the
 * top row also get the full spacing; without it only inner gaps are added. The column is the
 * adapter position modulo spanCount.
 */
package com.youzan.imagepicker.choosepic;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // Example with spacing 9 and 3 columns: column 0 gets left 9, right 3; column 1 gets 6
            // and 6; column 2 gets 3 and 9, so each inner gap sums to 9.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom

        } else {
            // Same numbers without edges: column 0 gets left 0, right 6; column 1 gets 3 and 3;
            // column 2 gets 6 and 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, so the grid has no space above its first
            // row.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
