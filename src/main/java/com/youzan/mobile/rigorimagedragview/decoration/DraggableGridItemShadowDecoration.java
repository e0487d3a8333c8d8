/*
 * Hands a nine-patch shadow drawable to advrecyclerview's ItemShadowDecorator and replaces only
 * the item offsets. The offsets use the same column-split arithmetic as
 * DraggableGridItemDecoration, so a grid using this decorator gets the same spacing as one using
 * the plain decoration.
 */
package com.youzan.mobile.rigorimagedragview.decoration;

import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;

public class DraggableGridItemShadowDecoration extends ItemShadowDecorator {
    private int spanCount;
    private int spacing;
    private boolean reverse;

    /**
     * The shadow drawable goes to the base class, and spanCount, spacing and reverse drive only
     * getItemOffsets below.
     */
    public DraggableGridItemShadowDecoration(@NonNull NinePatchDrawable shadow, int spanCount, int spacing, boolean reverse) {
        super(shadow); // pass the ninepatch drawable
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // The column comes from the adapter position modulo spanCount: with spanCount 4, position
        // 6 is column 2.
        int column = position % spanCount; // item column

        // With reverse set, each column gets the full spacing in total; with spanCount 2 and
        // spacing 20, column 0 gets 20/10 and column 1 gets 10/20.
        if (reverse) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Otherwise each column gives up spacing minus spacing/spanCount; with spanCount 2 and
            // spacing 20, column 0 gets 0/10 and column 1 gets 10/0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
