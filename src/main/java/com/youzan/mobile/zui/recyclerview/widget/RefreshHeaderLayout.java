/*
 * A ViewGroup that measures its first child at full natural height and lays it out aligned to its
 * own bottom, so when this layout is shorter only the child's lower part lies within it. Children
 * after the first are never measured or laid out. The generated params are margin params, so the
 * child's margins are applied.
 */
package com.youzan.mobile.zui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshHeaderLayout extends ViewGroup {

    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With height 100, a child 300 high and no padding or margins, rows is -200 and rowe is 100,
     * so the child's bottom meets this layout's bottom. Horizontally the child starts at left
     * padding plus left margin and keeps its measured width; w and the right padding play no part.
     */
    private void layoutChildren() {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        int x = getPaddingLeft();
        int y = getPaddingTop();

        int pr = getPaddingRight();
        int pb = getPaddingBottom();
        final int childCount = getChildCount();

        if (childCount > 0) {
            final View childView = getChildAt(0);
            final int cw = childView.getMeasuredWidth();
            final int ch = childView.getMeasuredHeight();

            final MarginLayoutParams mlp = (MarginLayoutParams) childView.getLayoutParams();
            final int cols = x + mlp.leftMargin;
            final int cole = cols + cw;
            // Shift the child up by its extra height so its bottom lines up with this layout's bottom.
            final int rows = y + mlp.topMargin - (ch - h);
            final int rowe = rows + ch;
            childView.layout(cols, rows, cole, rowe);
        }
    }

    /**
     * All three generators return this class's LayoutParams, so the cast to MarginLayoutParams in
     * layoutChildren holds for children added through them.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    /**
     * The child gets the parent's width spec but an UNSPECIFIED height, so it measures to its full
     * height whatever height this layout has. This layout's own size comes from super.onMeasure,
     * which uses the specs and minimum size and not the child.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthUsed;
        int heightUsed;
        final int childCount = getChildCount();
        if (childCount > 0) {
            final View child = getChildAt(0);
            widthUsed = 0;
            heightUsed = 0;

            measureChildWithMargins(child, widthMeasureSpec, widthUsed,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
