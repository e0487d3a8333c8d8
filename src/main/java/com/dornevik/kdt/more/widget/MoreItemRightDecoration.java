/*
 * Supplies RecyclerView divider lines chosen by an integer orientation code. Codes 0 and 3 draw
 * horizontal lines under items, code 1 draws vertical lines to the right of items, and code 2
 * draws grid lines on both sides. getItemOffsets reserves dividerSize pixels of space beside each
 * item, and onDraw then paints into that space through the matching draw method. The list-divider
 * drawable is read from the theme once in the constructor and shared by every draw method. For
 * code 2, the span count and the last-row and last-column tests come from the RecyclerView's
 * layout manager. Any other code leaves the offsets untouched and draws nothing.
 */
package com.dornevik.kdt.more.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dornevik.kdt.core.utils.PhoneUtils;
import com.dornevik.kdt.more.R;

/**
 * @desc 适配横向和竖向的分割线
 */
public class MoreItemRightDecoration extends RecyclerView.ItemDecoration {

    /**
     * Attribute set resolved against the context's theme; its single entry sits at index 0, which
     * the constructor reads.
     */
    public static final int[] dividerAttrs = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private Drawable background;
    /**
     * Thickness in pixels of every reserved gap and every drawn line; line bounds use this value,
     * not the drawable's intrinsic height.
     */
    private int dividerSize = 1;
    private Paint dividerPaint;
    private Context context;
    /**
     * One of the codes 0 to 3 tested in getItemOffsets and onDraw.
     */
    private int orientation;

    public MoreItemRightDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        TypedArray typedArray = context.obtainStyledAttributes(dividerAttrs);
        // May be null when the theme defines no list divider; the draw paths check for that.
        divider = typedArray.getDrawable(0);

        // White fill painted under the left 40dp of each horizontal line in drawHorizontal.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.white));
        background = gradientDrawable;
        // The TypedArray is recycled only after the drawable has been read out of it, and it must
        // not be read again afterwards.
        typedArray.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Codes 0 and 3 give every item except the adapter's last one a bottom gap. The last item
        // is found by adapter count rather than by visible children, so only the final item of the
        // whole list has no gap.
        if ((orientation == 0 || orientation == 3) &&
                parent.getChildLayoutPosition(view) !=
                        parent.getAdapter().getItemCount() - 1) {
            //设置了图标的上下左右的偏移量
            outRect.set(0, 0, 0, dividerSize);
        } else if (orientation == 1 &&
                parent.getChildLayoutPosition(view) !=
                        parent.getAdapter().getItemCount() - 1) {
            // Code 1 gives a right-hand gap to every item except the adapter's last.
            outRect.set(0, 0, dividerSize, 0);
        } else if (orientation == 2) {
            // The span count is -1 when the layout manager is neither grid type.
            int spanCount = getSpanCount2(parent);
            int childCount = parent.getAdapter().getItemCount();
            // The column test is checked first, so an item that passes both tests gets only a
            // right gap. With GridLayoutManager, span 4 and 10 items, position 3 fails the column
            // test (3 < 8) and passes the row test because 4 % 4 == 0, so it gets a bottom gap
            // only. Position 0 fails both tests and gets right and bottom gaps.
            if (isLastColumn(parent, parent.getChildLayoutPosition(view), spanCount, childCount)) {
                outRect.set(0, 0, dividerSize, 0);
            } else if (isLastRow(parent, parent.getChildLayoutPosition(view), spanCount,childCount)) {
                outRect.set(0, 0, 0, dividerSize);
            }else{
                outRect.set(0, 0, dividerSize, dividerSize);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing follows the same codes as getItemOffsets. onDraw paints before the items, so
        // lines show only where the offsets leave gaps.
        if (orientation == 0 || orientation == 3) {
            drawHorizontal(c, parent, orientation);
        } else if (orientation == 1) {
            drawVertical(c, parent);
        } else if (orientation == 2) {
            drawGrid(c, parent);
        }
    }


    /**
     * Draws a line under visible children, starting 40dp in from the left padding, with the strip
     * to its left filled white. For code 3 the loop bound drops the last visible child and the
     * skip inside the loop drops one more. So with 5 visible children, code 0 draws under children
     * 0 to 3 and code 3 draws under children 0 to 2.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent, int type) {
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        // Width of the white strip, from PhoneUtils.dpToPx applied to 40.0.
        final int decoration = PhoneUtils.dpToPx(parent.getContext(), 40.0);
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int size = (type == 3 ? childCount - 1 : childCount);

        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line sits just below the child's bottom margin, inside the gap that
            // getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left + decoration, top, right, bottom);
                divider.draw(canvas);

                //画第一个Item背景
                background.setBounds(left, top, left + decoration, bottom);
                background.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 绘制格子
     */
    private void drawGrid(Canvas canvas, RecyclerView parent) {
        // Row lines are drawn before column lines, so column lines paint over any overlap.
        drawRowDividers(canvas, parent);
        drawColumnDividers(canvas, parent);
    }

    /**
     * Draws a line to the right of each visible child except the last, spanning the parent's full
     * padded height rather than the child's height.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            if (i == childCount - 1) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line begins just past the child's right margin, inside the gap reserved for code
            // 1.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


    /**
     * Draws a vertical line to the right of every visible child, the last one included, as tall as
     * the child plus its top and bottom margins.
     */
    public void drawColumnDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    //判断是不是最后一行
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        // Any manager other than the two grid types returns false. For GridLayoutManager a
        // position matches when pos + 1 is a multiple of spanCount, so with span 3 positions 2, 5
        // and 8 match.
        RecyclerView.LayoutManager mManager = parent.getLayoutManager();
        if (mManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (mManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) mManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // Horizontal staggered grids match the trailing partial group. With 10 items and
                // span 4, positions 8 and 9 match because 10 - 2 = 8. When the count divides
                // evenly, the bound equals childCount and no position matches.
                if (pos >= childCount - childCount % spanCount){
                    return true;
                }
            }
        }
        return false;
    }

    // 判断是不是最后一列
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager mManager = parent.getLayoutManager();
        if (mManager instanceof GridLayoutManager) {
            // With 10 items and span 4, 10 - 2 = 8, so positions 8 and 9 match; when the count
            // divides evenly the last spanCount positions match.
            if (pos >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount)) {
                return true;
            }
        } else if (mManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) mManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Unlike the GridLayoutManager branch, an even division leaves the bound at
                // childCount, so no position matches.
                if (pos >= childCount - childCount % spanCount) {
                    return true;
                }
            } else {

                // Horizontal staggered grids match every spanCount-th position, for example
                // positions 3 and 7 with span 4.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws a horizontal line under every visible child, the last ones included, as wide as the
     * child plus its side margins.
     */
    public void drawRowDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // Extends the row line by the divider's intrinsic width to cover the column line's
            // corner. No extension is added when there is no divider.
            int right = child.getRight() + params.rightMargin + (divider != null ? divider.getIntrinsicWidth() : 0);
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


    /**
     * Reads the span count from either grid layout manager and returns the -1 default for any
     * other manager.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }


}
