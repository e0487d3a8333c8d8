/*
 * Wraps another list adapter and adds slide-to-expand rows: getView takes the row from the wrapped
 * adapter, then applyExpansion finds the row's trigger and content views through the subclass
 * hooks, measures the content once, and shows or hides it. Shared state is the per-position height
 * cache, the expandedPositions bit set (which rows are open), and expandedPosition with its
 * current expandedView. Clicks on the trigger view are handed to ExpandClickListener, and animate
 * runs a SlideAnimation for the adapter's duration. saveState and restoreState carry
 * expandedPosition and the bit set through a SavedState parcel.
 */
package com.dornevik.kdt.component.expandablelistview;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.BitSet;

public abstract class AbstractSlideExpandableListAdapter extends ListAdapterWrapper {

    private SlideListener listener;
    private SparseIntArray heights;
    BitSet expandedPositions;

    int expandedPosition;
    View expandedView;
    ViewGroup parent;
    private int duration;

    protected AbstractSlideExpandableListAdapter() {
        super(null);
        this.heights = new SparseIntArray();
        this.expandedPositions = new BitSet();
    }

    public abstract View findContentView(View parent);

    public abstract View findExpandableView(View parent);

    public int getDuration() {
        return this.duration;
    }

    public void applyExpansion(View view, int pos) {
        View expandable = this.findExpandableView(view);
        View nextView = this.findContentView(view);
        // Measuring first makes getMeasuredHeight valid for the height cache in updateExpansion.
        nextView.measure(view.getWidth(), view.getHeight());
        this.updateExpansion(expandable, nextView, pos);
        nextView.requestLayout();
    }

    private void updateExpansion(View expandable, View nextView, int pos) {
        // A recycled row view may still be tracked as expandedView while now showing another
        // position, so the reference is dropped.
        if (nextView == this.expandedView && pos != this.expandedPosition) {
            this.expandedView = null;
        }

        if (pos == this.expandedPosition) {
            this.expandedView = nextView;
        }

        // -1 marks a position with no cached height; only the first measurement is kept, so later
        // passes over a GONE view do not overwrite it.
        if (this.heights.get(pos, -1) == -1) {
            this.heights.put(pos, nextView.getMeasuredHeight());
            this.applyVisibility(nextView, pos);
        } else {
            this.applyVisibility(nextView, pos);
        }

        expandable.setOnClickListener(new ExpandClickListener(this, nextView, pos));
    }

    private void applyVisibility(View nextView, int pos) {
        // The cast requires the content view to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nextView.getLayoutParams();
        if (this.expandedPositions.get(pos)) {
            nextView.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
        } else {
            nextView.setVisibility(View.GONE);
            // A collapsed row gets a negative bottom margin equal to its cached height, e.g. 120
            // px gives bottomMargin -120, so it takes no space.
            params.bottomMargin = 0 - this.heights.get(pos);
        }
    }

    final void animate(View nextView, int pos) {
        Animation anim = new SlideAnimation(nextView, pos);
        anim.setDuration(this.getDuration());
        anim.setAnimationListener(new SlideAnimationListener(this, pos, nextView));
        nextView.startAnimation(anim);
    }

    /**
     * Action 0 means collapse and 1 means expand; any other value, or no listener, does nothing.
     */
    private void notifyListener(int action, View view, int pos) {
        if (this.listener != null) {
            if (action == 0) {
                this.listener.onCollapse(view, pos);
            } else if (action == 1) {
                this.listener.onExpand(view, pos);
            }
        }

    }

    /**
     * The live BitSet is stored, not a copy, so changes made before the state is written still
     * show up in it.
     */
    public Parcelable saveState(Parcelable parcel) {
        AbstractSlideExpandableListAdapter.SavedState states = new AbstractSlideExpandableListAdapter.SavedState(parcel);
        states.expandedPosition = this.expandedPosition;
        states.positions = this.expandedPositions;
        return states;
    }

    /**
     * A null state leaves the current expansion untouched.
     */
    public void restoreState(AbstractSlideExpandableListAdapter.SavedState ss) {
        if (ss != null) {
            this.expandedPosition = ss.expandedPosition;
            this.expandedPositions = ss.positions;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.parent = parent;
        View view = wrapped.getView(position, convertView, parent);
        this.applyExpansion(view, position);
        return view;
    }

    /**
     * Format is the count of set bits, then each set index in ascending order; bits {2, 5} are
     * written as 2, 2, 5.
     */
    private static void writeBitSet(Parcel dest, BitSet set) {
        if (dest != null && set != null) {
            dest.writeInt(set.cardinality());

            // Starting at -1 makes the first search begin at index 0; nextSetBit returns -1 once
            // no bits remain.
            for (int next = -1; (next = set.nextSetBit(next + 1)) != -1; ) {
                dest.writeInt(next);
            }
        }

    }

    /**
     * Reads the count-then-indices format written by writeBitSet; a null parcel gives an empty
     * set.
     */
    private static BitSet readBitSet(Parcel dest) {
        BitSet set = new BitSet();
        if (dest != null) {
            int count = dest.readInt();
            for (int i = 0; i < count; ++i) {
                set.set(dest.readInt());
            }
        }

        return set;
    }

    public interface SlideListener {
        void onCollapse(View view, int position);

        void onExpand(View view, int position);
    }

    static class SavedState extends View.BaseSavedState {
        public int expandedPosition = -1;
        public BitSet positions = null;
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        /**
         * Reads fields in the same order writeToParcel writes them: superclass state,
         * expandedPosition, then the bit set.
         */
        private SavedState(Parcel parcel) {
            super(parcel);
            this.expandedPosition = parcel.readInt();
            this.positions = AbstractSlideExpandableListAdapter.readBitSet(parcel);
        }

        SavedState(Parcelable parcel) {
            super(parcel);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.expandedPosition);
            AbstractSlideExpandableListAdapter.writeBitSet(dest, this.positions);
        }
    }
}
