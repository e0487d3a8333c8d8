/*
 * Draws a filled rectangle of a set height below every row of a vertical list except the last,
 * spanning the list's width inside its padding and the two margins. getItemOffsets reserves that
 * height as bottom space under each such row, and onDraw paints into the reserved space. Both
 * apply the same rule: skip the last adapter item and any view with no adapter position. The
 * Builder collects the colour, height and margins, resolving resource ids through its Context, and
 * build hands them to the private constructor.
 */
package com.youzan.titan.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line under each row of a vertical list (not under the last one), of a given colour and
 * height, inset by left and right margins.
 */
public class HorizontalDivider extends RecyclerView.ItemDecoration {

    /**
     * One paint is shared by every rectangle; its colour is set once from the builder and not
     * changed afterwards.
     */
    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    private HorizontalDivider(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Only the bottom edge is set. With 10 items, positions 0 to 8 get a gap of size pixels,
        // while position 9 and any view with no adapter position get none.
        outRect.set(0, 0, 0, position != RecyclerView.NO_POSITION && position < count - 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal extent is the same for every row: inside the list's padding, then inset
        // by the margins.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This repeats the test in getItemOffsets, so a line is drawn only where space was
            // reserved for it.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the row's visual bottom: its layout bottom, plus its bottom
            // margin, plus its translation, so it follows rows that are animating.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color = 0xFFE5E5E5;
        private int size = 1;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(@ColorRes int colorRes) {
            return color(ContextCompat.getColor(context, colorRes));
        }

        /** The line's height in pixels. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder sizeResId(@DimenRes int sizeRes) {
            return size(context.getResources().getDimensionPixelSize(sizeRes));
        }

        public Builder margin(int left, int right) {
            marginLeft = left;
            marginRight = right;
            return this;
        }

        /**
         * One dimension is used for both the left and the right margin.
         */
        public Builder marginResId(@DimenRes int marginRes) {
            int margin = context.getResources().getDimensionPixelSize(marginRes);
            return margin(margin, margin);
        }

        public HorizontalDivider build() {
            return new HorizontalDivider(this);
        }
    }
}
