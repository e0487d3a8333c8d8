/*
 * Tracks which rows of a swipeable list are open and keeps reused SwipeLayout views matching that
 * record. bindView finds the row's SwipeLayout through the adapter's resource id. On the first
 * bind it attaches a SwipeMemory, which records opens and closes, and an OnLayoutListener, which
 * re-applies the record on layout, and stores both in a ValueBox tag. Later binds only move their
 * positions. Outside Multiple mode the record is selectedPosition, and opening one layout closes
 * the other tracked ones; in Multiple mode it is the selectedPositions set.
 */
package com.youzan.mobile.biz.retail.common.base.widget.swipelayout;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public final class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    /**
     * Any value other than Multiple, null included, takes the single-row branches in isOpen,
     * onOpen and onClose, while onStartOpen acts only when it is exactly Single.
     */
    private Attributes.Mode mode;
    private SwipeAdapterInterface adapter;

    /**
     * Position of the one open row outside Multiple mode; onClose sets it to -1.
     */
    private int selectedPosition;

    private HashSet<Integer> selectedPositions = new HashSet<Integer>();
    /**
     * Each SwipeLayout is added here on its first bind only; closeAllExcept walks this set.
     */
    private Set<SwipeLayout> openLayouts = new HashSet<SwipeLayout>();

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    // 首次绑定时挂上监听并记录，复用时只更新位置
    public void bindView(View view, int position) {
        // The row view must contain a SwipeLayout under the id the adapter returns for this
        // position, or an IllegalStateException is thrown.
        int resId = adapter.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
        if (swipeLayout == null) throw new IllegalStateException("can not find SwipeLayout in target view");

        // The tag keyed by resId marks a layout as already set up, so a recycled view never gets a
        // second pair of listeners.
        if (swipeLayout.getTag(resId) == null) {
            OnLayoutListener onLayoutListener = new OnLayoutListener(position);
            SwipeMemory swipeMemory = new SwipeMemory(position);
            swipeLayout.addSwipeListener(swipeMemory);
            swipeLayout.addOnLayoutListener(onLayoutListener);
            swipeLayout.setTag(resId, new ValueBox(position, swipeMemory, onLayoutListener));
            openLayouts.add(swipeLayout);
        } else {
            ValueBox valueBox = (ValueBox) swipeLayout.getTag(resId);
            // A recycled view now shows another row, so both listeners must take the new position,
            // or opens would be recorded under, and state restored from, the old row.
            valueBox.memory.setPosition(position);
            valueBox.listener.setPosition(position);
            valueBox.position = position;
        }

    }

    /**
     * Closes each tracked layout other than the given one, in either mode.
     */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : openLayouts) {
            if (s != layout)
                s.close();
        }
    }

    /**
     * Answers from the recorded positions, not from any view, so the answer stays right after a
     * view is rebound to another row.
     */
    public boolean isOpen(int position) {
        if (mode == Attributes.Mode.Multiple)
            return selectedPositions.contains(position);
        else
            return selectedPosition == position;
    }

    class OnLayoutListener implements SwipeLayout.OnLayout {
        private int position;

        OnLayoutListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void applyState(SwipeLayout layout) {
            if (isOpen(position)) {
                layout.open(true, true);
            } else {
                layout.close(true, true);
            }
        }
    }

    class ValueBox {
        OnLayoutListener listener;
        SwipeMemory memory;
        int position;

        ValueBox(int position, SwipeMemory memory, OnLayoutListener listener) {
            this.memory = memory;
            this.listener = listener;
            this.position = position;
        }
    }

    /**
     * Turns the open and close events of one layout into recorded state for the row it currently
     * shows.
     */
    class SwipeMemory extends SimpleSwipeListener {
        private int position;

        SwipeMemory(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Closing the others as soon as a swipe starts means only one row is seen opening in
            // Single mode.
            if (mode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Multiple)
                selectedPositions.add(position);
            else {
                // Closes the others again and makes this row the selected one, replacing any
                // earlier selection.
                closeAllExcept(layout);
                selectedPosition = position;
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mode == Attributes.Mode.Multiple)
                selectedPositions.remove(position);
            else {
                selectedPosition = -1;
            }
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xVel, float yVel) {
            super.onHandRelease(layout, xVel, yVel);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
