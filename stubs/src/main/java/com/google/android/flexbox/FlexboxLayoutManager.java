// Stand-in for Google flexbox-layout 1.0.x for the support library (com.google.android:flexbox, JCenter/Google
// only; the served 3.0.0 is AndroidX): a RecyclerView LayoutManager that places the items in rows, wrapping to a
// new row when the width is used up (or in one row with FLEX_WRAP_NOWRAP), aligned by justifyContent, and
// scrolls vertically. It attaches every item (meant for short lists such as tags).
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int mFlexWrap = FlexboxLayout.FLEX_WRAP_WRAP;
    private int mJustifyContent = FlexboxLayout.JUSTIFY_CONTENT_FLEX_START;
    private int mScroll;
    private int mContentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    /**
     * The flexDirection argument is ignored, so items always run in rows and scroll vertically,
     * whereas the library honours column and reverse directions.
     */
    public FlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        mFlexWrap = flexWrap;
    }

    public FlexboxLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            mFlexWrap = attrs.getAttributeIntValue(FlexboxLayout.APP_NS, "flexWrap", FlexboxLayout.FLEX_WRAP_WRAP);
            mJustifyContent = attrs.getAttributeIntValue(FlexboxLayout.APP_NS, "justifyContent", FlexboxLayout.JUSTIFY_CONTENT_FLEX_START);
        }
    }

    public int getFlexWrap() {
        return mFlexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    public int getJustifyContent() {
        return mJustifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            mScroll = 0;
            mContentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> views = new ArrayList<>();
        List<Rect> bounds = new ArrayList<>();
        List<View> row = new ArrayList<>();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View v = recycler.getViewForPosition(i);
            addView(v);
            measureChildWithMargins(v, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
            int w = getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
            if (!row.isEmpty() && mFlexWrap != FlexboxLayout.FLEX_WRAP_NOWRAP && x + w > width) {
                justify(row, bounds, width - x, left);
                row.clear();
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            views.add(v);
            bounds.add(new Rect(x, y, x + w, y + h));
            row.add(v);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        justify(row, bounds, width - x, left);
        mContentHeight = y + rowHeight + getPaddingBottom();
        int maxScroll = Math.max(0, mContentHeight - getHeight());
        mScroll = Math.max(0, Math.min(mScroll, maxScroll));
        for (int i = 0; i < views.size(); i++) {
            Rect r = bounds.get(i);
            layoutDecoratedWithMargins(views.get(i), r.left, r.top - mScroll, r.right, r.bottom - mScroll);
        }
    }

    /** Shifts the last row's bounds (the row's views are the last entries) by the free width. */
    private void justify(List<View> row, List<Rect> bounds, int free, int left) {
        int n = row.size();
        int first = bounds.size() - n;
        for (int k = 0; k < n; k++) {
            int shift;
            switch (mJustifyContent) {
                case FlexboxLayout.JUSTIFY_CONTENT_FLEX_END:
                    shift = free;
                    break;
                case FlexboxLayout.JUSTIFY_CONTENT_CENTER:
                    shift = free / 2;
                    break;
                case FlexboxLayout.JUSTIFY_CONTENT_SPACE_BETWEEN:
                    shift = n > 1 ? free * k / (n - 1) : 0;
                    break;
                case FlexboxLayout.JUSTIFY_CONTENT_SPACE_AROUND:
                    shift = n > 0 ? free * (2 * k + 1) / (2 * n) : 0;
                    break;
                default:
                    shift = 0;
                    break;
            }
            bounds.get(first + k).offset(left + Math.max(0, shift), 0);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxScroll = Math.max(0, mContentHeight - getHeight());
        int target = Math.max(0, Math.min(mScroll + dy, maxScroll));
        int delta = target - mScroll;
        mScroll = target;
        offsetChildrenVertical(-delta);
        return delta;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScroll;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max(mContentHeight, getHeight());
    }

    /**
     * Carries no flex attributes, unlike the library's LayoutParams with flexGrow, flexShrink,
     * alignSelf, flexBasisPercent and the like. Items keep the size that measureChildWithMargins
     * gives them.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }
    }
}
