/*
 * Gives RecyclerView grid cells even gaps by splitting the spacing between each cell's left and
 * right sides according to its column.
 */
package com.dornevik.kdt.business.customer.component;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置gridview 的分割线宽度
 *
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * 构造器
     *
     * @param spanCount   列数
     * @param spacing     分割线
     * @param includeEdge 上下是否包含分割线
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view); // item position
        // The column is the position modulo spanCount, so every item counts as one column wide.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3, spacing 30: column 0 gets left 30, right 10; column 1 gets
            // 20 and 20; column 2 gets 10 and 30. Adjacent sides add up to 30 and the outer edges
            // get 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // 计算距离外面边的距离
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }

            outRect.bottom = spacing; // item bottom
        } else {
            // Example with spanCount 3, spacing 30: the left and right values are 0 and 20, then
            // 10 and 10, then 20 and 0. The outer edges get 0 and inner gaps get 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, so the first row sits flush with the top.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
