/*
 * Draws a horizontal divider under every visible RecyclerView child. The divider is indented on
 * the left by edgeSpacing, except under an item that ends a group, where it starts at the left
 * padding. A child ends a group when it has view type 202 itself, when the next visible child has
 * type 202, or when it is the last visible child. The divider and edgeSpacing fields come from the
 * superclass.
 */
package com.dornevik.kdt.business.print.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.mobile.zui.LinearSpacingItemDecoration;

public class DeviceItemDecoration extends LinearSpacingItemDecoration {
    public DeviceItemDecoration(Context context, int spacing, int startPosition,
            int edgeSpacing) {
        super(context, spacing, startPosition, edgeSpacing);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        boolean isItemLast = false;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin and is shifted by the
            // child's current translationY, so it follows item animations.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            // 202 is the title item view type; dividers before a title or at the end span the full width
            if (202 != parent.getChildViewHolder(child).getItemViewType()) {
                int index = i + 1;
                if (( index < childCount &&
                        202 == parent.getChildViewHolder(parent.getChildAt(index)).getItemViewType() ) ||
                    index == childCount) {
                    isItemLast = true;
                } else {
                    isItemLast = false;
                }
            } else {
                isItemLast = true;
            }

            // Example: with left padding 0 and edgeSpacing 16, a middle item's divider starts at x
            // 16 and a group-ending one at x 0. The right edge always stops at the right padding.
            divider.setBounds(left + (isItemLast ? 0 : edgeSpacing), top, right, bottom);
            divider.draw(c);
        }
    }
}
