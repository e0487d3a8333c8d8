/*
 * Spaces RecyclerView items: every item gets horizontalSpacing on both sides, and every item
 * except the adapter's last gets verticalSpacing above it.
 */
package com.dornevik.kdt.business.user.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;//横向间距
    private int verticalSpacing;//纵向间距

    /**
     * With three items, positions 0 and 1 get the top offset; position 2 gets none from here.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //设置左右偏移量
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        //最后一个没有顶部偏移量
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)
            outRect.top = verticalSpacing;
    }

}
