/*
 * Stacks two children vertically, the first above the second, and lets the user drag between them
 * as two pages, with ViewDragHelper moving the dragged child. onFinishInflate or the first layout
 * picks the children, and onLayout places the bottom one exactly one top-height below the top one.
 * Touches pass to the children until a mainly vertical move reaches a point the shown child can no
 * longer scroll. The drag is then intercepted, moveViews keeps the other child joined to the
 * dragged one, and settleView on release either completes the switch, telling the
 * ScrollSwitchListener, or slides back.
 */
package com.youzan.mobile.zui.scrollview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TwiceScrollView extends ViewGroup {
    private ViewDragHelper dragHelper;

    private View topView;

    private View bottomView;

    /**
     * Measured height of the top child, used as the distance between the two children's tops.
     */
    private int topHeight;
    /**
     * The top child's top at ACTION_DOWN: 0 when it was shown, minus topHeight when the bottom
     * child was shown; settleView uses it to tell which switch the gesture can make.
     */
    private int topOffset;

    /**
     * Pointer position at ACTION_DOWN, in this view's coordinates; move deltas are measured from
     * it, so they add up over the whole gesture.
     */
    private int lastTouchY;
    private int lastTouchX;

    /**
     * Screen coordinates of ACTION_DOWN, used by isPointInView to hit-test nested children.
     */
    private int rawDownX;
    private int rawDownY;

    private Rect hitRect = new Rect();

    private ScrollSwitchListener switchListener;

    /**
     * Holds this view's layout bounds; isViewVisible overwrites it with the global visible rect on
     * each call.
     */
    private Rect parentBounds = new Rect();

    public TwiceScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public TwiceScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A sensitivity of 10 makes the helper's touch slop smaller than the default sensitivity
        // of 1 would.
        dragHelper = ViewDragHelper.create(this, 10.0f, new DragHelperCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
    }

    private boolean isViewVisible(View view) {
        if (parentBounds == null) {
            return true;
        }
        // A child counts as visible when its on-screen rect overlaps this container's.
        Rect childTop = new Rect();
        view.getGlobalVisibleRect(childTop);
        getGlobalVisibleRect(parentBounds);

        return Rect.intersects(parentBounds, childTop);
    }

    private boolean isPointInView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        // The view's position and the down point are both in screen coordinates, so a child nested
        // in any parent can be compared.
        hitRect.set(left, top, right, bottom);

        return hitRect.contains(rawDownX, rawDownY);
    }

    /**
     * Answers whether the view, or some descendant under the down point, can scroll by dy, where
     * negative means towards the content top. Nested groups that are off screen or not under the
     * finger are skipped, leaf children are checked without the hit test, and the view itself is
     * checked last.
     */
    private boolean canChildScroll(View view, int dy) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                boolean can;
                if (child instanceof ViewGroup) {
                    if (!isViewVisible(child) || !isPointInView(child)) {
                        continue;
                    }
                    can = canChildScroll(child, dy);
                } else {
                    can = ViewCompat.canScrollVertically(child, dy);
                }
                if (can) {
                    return true;
                }
            }
        }

        if (view != null && ViewCompat.canScrollVertically(view, dy)) {
            return true;
        }
        return false;
    }

    /**
     * UNSPECIFIED keeps size and EXACTLY takes the spec size. AT_MOST keeps size unless the spec
     * is smaller, in which case it uses the spec with the too-small flag. onMeasure passes the
     * spec size itself as size, so with AT_MOST 1080 the result is 1080.
     */
    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

    @Override
    public boolean canScrollVertically(int dy) {
        View displayedView = getDisplayView();
        int offset = getScrollOffset(displayedView);
        // Upward scroll (dy < 0) is allowed while an offset remains, when neither child is fully
        // shown, when the bottom child is shown, or when the top child's content can scroll;
        // downward scroll needs the offset to be below range minus one.
        int range = computeVerticalScrollRange() - getVerticalScrollExtent();
        if (range == 0) {
            return false;
        }

        if (dy < 0) {
            return offset > 0 || displayedView == null || displayedView != topView || canScrollView(displayedView, -dy);
        } else {
            return offset < range - 1;
        }
    }

    @Override
    public void computeScroll() {

        // Advances the settle animation started in settleView one frame at a time, redrawing until
        // it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Nullable
    private View getDisplayView() {
        if (topView == null || bottomView == null) {
            return null;
        }
        int topTop = topView.getTop();
        int bottomTop = bottomView.getTop();

        if (topTop == 0) {
            return topView;
        } else if (bottomTop == 0) {
            return bottomView;
        }
        return null;
    }

    /**
     * Tells whether the shown child should keep a move of dy (positive when the finger moves down)
     * instead of the container. The bottom child always keeps upward finger moves. For the top
     * child, and for the bottom child moving down, the answer depends on whether its content can
     * scroll toward the finger, hence the sign flip.
     */
    protected boolean canScrollView(@Nullable View view, int dy) {
        if (view == null) {
            return false;
        }

        if (view == bottomView) {
            if (dy < 0) {
                return true;
            }
        } else if (view != topView) {
            return false;
        }

        return canChildScroll(view, -dy);
    }

    protected int getScrollOffset(View view) {
        if (view != null) {
            return view.getScrollY();
        }
        // Without a shown child, the container's own scroll offset is used.
        return super.computeVerticalScrollOffset();
    }

    protected int getVerticalScrollExtent() {
        if (topView == null || bottomView == null) {
            return super.computeVerticalScrollExtent();
        }
        return topView.getHeight() + topView.getHeight();
    }

    @Override
    protected void onFinishInflate() {
        // Only the first two inflated children take part; onLayout positions no others.
        topView = getChildAt(0);

        bottomView = getChildAt(1);

        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While the top child straddles the container top, that is while a switch is under way,
        // nothing is intercepted.
        if ((topView.getBottom() > 0) && (topView.getTop() < 0)) {
            return false;
        }

        boolean ret = false;
        boolean isVerticalMove = false;
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Delta from the down point; positive when the finger has moved down.
                int currentY = (int)(ev.getY() - lastTouchY);

                int currentX = (int)(ev.getX() - lastTouchX);

                if (Math.abs(currentY) > Math.abs(currentX)) {
                    isVerticalMove = true;
                }

                // Only when the shown child can't take this move does the helper decide; an
                // exception from it counts as no interception.
                if (!canScrollView(getDisplayView(), currentY)) {
                    try {
                        ret = dragHelper.shouldInterceptTouchEvent(ev);
                    } catch (Exception e) {
                        ret = false;
                    }
                }

                break;

            case MotionEvent.ACTION_DOWN:
                // The helper must see the down event so it has a starting point for a later drag.
                dragHelper.processTouchEvent(ev);

                topOffset = topView.getTop();
                lastTouchY = (int) ev.getY();

                lastTouchX = (int) ev.getX();

                rawDownX = (int) ev.getRawX();
                rawDownY = (int) ev.getRawY();
                break;
        }

        // Interception needs both a mainly vertical move and the helper's consent.
        if (isVerticalMove && ret) {
            return true;
        }
        return false;
    }

    private void updateBounds(int left, int top, int right, int bottom) {
        if (parentBounds == null) {
            parentBounds = new Rect(left, top, right, bottom);
        } else {
            parentBounds.set(left, top, right, bottom);
        }
        // The children are looked up here as well, in case none were set when inflation finished.
        if (topView == null || bottomView == null) {
            topView = getChildAt(0);

            bottomView = getChildAt(1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateBounds(left, top, right, bottom);

        int topViewTop = topView.getTop();
        // A top child at 0 means the top page is shown, or this is the first layout: both children
        // fill the container, then the bottom one is pushed down by topHeight, for example 800 px,
        // to sit just below. Otherwise the current drag positions are kept, so a relayout doesn't
        // snap them back.
        if (topViewTop == 0) {
            topView.layout(left, 0, right, bottom - top);

            bottomView.layout(left, 0, right, bottom - top);

            topHeight = topView.getMeasuredHeight();

            bottomView.offsetTopAndBottom(topHeight);
        } else {
            topView.layout(left, topView.getTop(), right, topView.getBottom());
            bottomView.layout(left, bottomView.getTop(), right, bottomView.getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured with this view's specs, and this view takes the spec sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(resolveSizeAndState(measureWidth, widthMeasureSpec, 0),
                resolveSizeAndState(measureHeight, heightMeasureSpec, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming here so the helper can drag; its
        // exceptions are ignored.
        boolean ret = true;
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {

        }
        return ret;
    }

    public void setOnSwitchListener(ScrollSwitchListener listener) {
        this.switchListener = listener;
    }


    public interface ScrollSwitchListener {
        void onSwitch(boolean switchTop);
    }

    /**
     * Keeps the two children touching. Type 1 moves the bottom child to topHeight below the top
     * child, and type 2 moves the top child to topHeight above the bottom one. With topHeight 800,
     * the top dragged to -300 and the bottom at 800, the offset is 800 - 300 - 800 = -300, putting
     * the bottom at 500.
     */
    private void moveViews(int type, int top) {
        if (type == 1) {
            int newOffset = topHeight + topView.getTop() - bottomView.getTop();

            bottomView.offsetTopAndBottom(newOffset);
        } else if (type == 2) {
            int newOffset = bottomView.getTop() - topHeight - topView.getTop();

            topView.offsetTopAndBottom(newOffset);
        }

        invalidate();
    }

    /**
     * The target defaults to top 0, which brings the dragged child back fully into view. If the
     * top child was shown and is dragged more than 100 px up, it settles at -topHeight and the
     * listener gets true. If the bottom child was shown and is dragged more than 100 px down, it
     * settles at topHeight and the listener gets false. The listener is told on release, before
     * the slide ends.
     */
    private void settleView(View view, float yvel) {
        int finalLeft = 0;
        int finalTop = 0;

        if (view == topView) {
            if (topOffset == 0 && topView.getTop() < -100) {
                finalTop = -topHeight;
                if (switchListener != null) {
                    switchListener.onSwitch(true);
                }
            }
        } else if (view == bottomView) {
            if (topOffset == -topHeight && bottomView.getTop() > 100) {
                finalTop = topHeight;
                if (switchListener != null) {
                    switchListener.onSwitch(false);
                }
            }
        }

        if (dragHelper.smoothSlideViewTo(view, finalLeft, finalTop)) {
            ViewCompat.postInvalidateOnAnimation(TwiceScrollView.this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        /**
         * Any child can be captured.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            return true;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {

            if (child == topView) {
                if (top > 0) {
                    top = 0;
                }
            } else if (child == bottomView) {
                if (top < 0) {
                    top = 0;
                }
            }

            // After limiting the top child's top to at most 0 and the bottom child's top to at
            // least 0, the child moves only half the requested way: from 0 toward -40 it goes to
            // -20.
            return child.getTop() + (top - child.getTop()) / 2;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Type 1 when the top child is dragged and 2 for the bottom one; moveViews then shifts
            // the other child to match.
            int type = 1;

            if (changedView == bottomView) {
                type = 2;
            }

            moveViews(type, top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settleView(releasedChild, yvel);
        }

        @Override
        public int getViewVerticalDragRange(View child) {

            // A positive range lets the helper treat children as vertically draggable when it
            // checks touch slop.
            return 1;
        }
    }
}
