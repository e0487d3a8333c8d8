/*
 * Adds spacing between the items of a RecyclerView grid and paints it in one solid color.
 * getItemOffsets reserves the space: the horizontal gap is shared out by column so items in a row
 * lose roughly the same width, and each row gets a bottom gap except the last, which gets one only
 * when includeEdge is set. onDrawOver then paints strips into that space, below children and to
 * the right of children outside the last column. Instances come only from Builder, which turns
 * dimension resources into pixel sizes.
 */
package com.dornevik.kdt.overview.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private int dividerWidth;
    private boolean includeEdge;
    private Drawable dividerDrawable;

    private GridItemDecoration(int dividerHeight, int dividerWidth, int color, boolean includeEdge) {
        this.dividerHeight = dividerHeight;
        this.includeEdge = includeEdge;
        this.dividerWidth = dividerWidth;
        this.dividerDrawable = new ColorDrawable(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount3(parent);
        int childCount = parent.getAdapter().getItemCount();
        // A negative layout position means the view has no place in the layout, so no offsets are
        // set.
        int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();// item position
        if (index < 0) {
            return;
        }

        // Example with 3 spans and dividerWidth 30: columns 0, 1 and 2 get left/right 0/20, 10/10
        // and 20/0, so each item gives up 20 px and each gap between columns is 30.
        int column = index % spanCount; // item column
        // 按列均分左右间距, 最后一行仅在 includeEdge 时留底部间距
        outRect.set(
                column * dividerWidth / spanCount,
                0,
                dividerWidth - ((column + 1) * dividerWidth / spanCount),
                isInLastRow(parent, index, spanCount, childCount)
                        ? (includeEdge ? dividerHeight : 0)
                        : dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes run after the children are drawn, and the vertical strips are painted last,
        // over the horizontal ones where they cross.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }


    /**
     * 判断当前view 是不是最后一行
     *
     * @param parent RecyclerView parent
     * @param index  view position
     * @return boolean  true:最后一行
     */
    private boolean isInLastRow(RecyclerView parent, int index, int spanCount, int childCount) {
        // Grids and vertical staggered grids decide by item count. A horizontal staggered grid
        // treats positions 2, 5, 8 and so on (with 3 spans) as last, and any other layout manager
        // never has a last row.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isInLastRowOfChildren(index, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isInLastRowOfChildren(index, spanCount, childCount);
            } else {
                return (index + 1) % spanCount == 0;
            }
        }
        return false;
    }

    /**
     * Treats each item as one span wide. With 7 items and 3 spans the remainder is 1, so only
     * index 6 is last; with 6 items the remainder is 0 and indices 3 to 5 are last.
     */
    private boolean isInLastRowOfChildren(int index, int spanCount, int childCount) {
        int rmd = childCount % spanCount;
        if (rmd == 0) {
            if (index >= childCount - spanCount) {
                return true;
            }
        } else {
            if (index >= childCount - rmd) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 for any layout manager other than a grid or staggered grid.
     */
    private int getSpanCount3(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return -1;
    }

    /**
     * Last-row checks here use the child's index among attached views and the attached child
     * count, not adapter positions. Each strip spans the child plus its side margins, sits just
     * below its bottom margin and is dividerHeight tall.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!isInLastRow(parent, i, getSpanCount3(parent), childCount) || includeEdge) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    /**
     * Each strip starts at the child's right margin edge, is dividerWidth wide, and runs from the
     * top margin edge down past the bottom margin by dividerHeight so it meets the horizontal
     * strip below.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            int position = holder.getAdapterPosition();
            // Skips children in the last column by adapter position; with 3 spans, positions 2, 5
            // and 8 get no strip.
            if (((position + 1) % getSpanCount3(parent)) == 0) {
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin + dividerHeight;

            final int left = child.getRight() + params.rightMargin;
            int right = left + dividerWidth;
            // 最后一个子项恰在末列时不再向右延伸分隔线
            if (i == childCount - 1 && (i + 1) % getSpanCount3(parent) == 0) {
                right = right - dividerWidth;
            }
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }

    public static class Builder {

        private Context context;
        private Resources resources;
        private int dividerHeight;
        private int dividerWidth;
        private int color;
        private boolean includeEdge;

        /**
         * Defaults are white, zero height and width, and includeEdge true; sizes left at zero give
         * no spacing and empty strips.
         */
        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
            includeEdge = true;
            dividerHeight = 0;
            dividerWidth = 0;
            color = Color.WHITE;
        }

        public GridItemDecoration.Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public GridItemDecoration.Builder setColorRes(@ColorRes int colorId) {
            int color = ContextCompat.getColor(context, colorId);
            setColor(color);
            return this;
        }

        /**
         * Takes a dimension resource id, not a pixel value; getDimensionPixelSize converts it to
         * whole pixels.
         */
        public GridItemDecoration.Builder setDividerHeight(@DimenRes int dividerHeightId) {
            this.dividerHeight = resources.getDimensionPixelSize(dividerHeightId);
            return this;
        }

        public GridItemDecoration.Builder setDividerWidth(@DimenRes int dividerWidthId) {
            this.dividerWidth = resources.getDimensionPixelSize(dividerWidthId);
            return this;
        }

        public GridItemDecoration.Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(dividerHeight, dividerWidth, color, includeEdge);
        }
    }
}
