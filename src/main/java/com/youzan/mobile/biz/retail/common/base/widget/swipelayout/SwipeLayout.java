/*
 * Lets the user drag the last child of this FrameLayout leftward over the first child, using a
 * ViewDragHelper. The drag is clamped between zero and the first child's width. On release, the
 * velocity or the position picks open or close. Both outcomes go through moveTo, which slides or
 * jumps the view, and setOpened, which records the state and notifies listeners. Because the
 * opened flag is kept, onLayout re-applies the open offset after every layout pass, and
 * computeScroll advances each smooth slide frame by frame.
 */
package com.youzan.mobile.biz.retail.common.base.widget.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose top (last) child slides left to uncover the bottom (first) child, e.g. a delete
 * button. Open means the bottom child is fully uncovered.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * During a drag the callbacks come in this order: one onStartOpen or onStartClose, then
     * onUpdate for each move, then onHandRelease, then onOpen or onClose, the last only if the
     * state really changed.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onHandRelease(SwipeLayout layout, float xVel, float yVel);

        void onUpdate(SwipeLayout layout, int leftEdge, int topEdge);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface OnLayout {
        void applyState(SwipeLayout layout);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> onLayoutListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private boolean opened;
    /**
     * True from the first clamp of a drag until setOpened runs, so the start callback fires once
     * per gesture.
     */
    private boolean moving;
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // An open row can always be swiped back closed; opening needs the left swipe.
                return child == getSurfaceView() && (leftSwipeEnabled || opened);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The first clamp of a gesture announces it, and opened decides whether that is
                // the start of opening or of closing.
                if (!moving) {
                    moving = true;
                    for (SwipeListener l : swipeListeners) {
                        if (opened) {
                            l.onStartClose(SwipeLayout.this);
                        } else {
                            l.onStartOpen(SwipeLayout.this);
                        }
                    }
                }
                // Keeps the surface between fully open and closed: with a 200 px bottom view, left
                // -250 becomes -200 and left 30 becomes 0.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                for (SwipeListener l : swipeListeners) {
                    l.onUpdate(SwipeLayout.this, left, top);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : swipeListeners) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                int left = releasedChild.getLeft();
                // Any leftward fling opens and any rightward fling closes. With no velocity the
                // halfway point decides: for a 200 px bottom view, left -120 opens and -80 closes.
                boolean open = xvel < 0 || (xvel == 0 && left < -getDragDistance() / 2);
                if (open) {
                    open(true, true);
                } else {
                    close(true, true);
                }
            }
        });
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * A lone child is the surface, so a bottom view exists only when there are at least two
     * children.
     */
    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        // This is zero with no bottom view, or while the bottom view still has no width, and a
        // zero distance keeps the surface from moving.
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayout listener) {
        onLayoutListeners.add(listener);
    }

    public void open(boolean smooth, boolean notify) {
        moveTo(-getDragDistance(), smooth);
        setOpened(true, notify);
    }

    public void close() {
        close(true, true);
    }

    /**
     * Swiping the row to the left uncovers the bottom view; when disabled the row stays closed.
     */
    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    /**
     * The bottom view lies on the right only, so swiping right just closes an open row.
     */
    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void close(boolean smooth, boolean notify) {
        moveTo(0, smooth);
        setOpened(false, notify);
    }

    private void moveTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // smoothSlideViewTo returns true when a slide is needed, and the invalidate then makes
        // computeScroll advance it. Otherwise the surface jumps by the difference: going from left
        // -200 to 0 is an offset of 200.
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
    }

    private void setOpened(boolean open, boolean notify) {
        moving = false;
        // Notifies only on a real change, so closing a row that is already closed calls no
        // onClose.
        boolean changed = opened != open;
        opened = open;
        if (notify && changed) {
            for (SwipeListener l : swipeListeners) {
                if (open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the bottom view sits at the right edge, under the surface
        View bottomView = getBottomView();
        if (bottomView != null) {
            // FrameLayout places children at the left, so this moves the bottom view to the right
            // edge in the layout's own coordinates: a width of 1080 with a 200 px bottom view
            // gives 880 to 1080.
            int w = bottomView.getMeasuredWidth();
            bottomView.layout(right - left - w, bottomView.getTop(), right - left, bottomView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && opened) {
            // A layout pass puts the surface back at its laid-out left, so an open row has to be
            // shifted to the open offset again.
            surface.offsetLeftAndRight(-getDragDistance() - surface.getLeft());
        }
        for (OnLayout l : onLayoutListeners) {
            l.applyState(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle animation and asks for another frame until the animation
        // ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
