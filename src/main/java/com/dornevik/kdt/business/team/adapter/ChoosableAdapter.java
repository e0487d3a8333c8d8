/*
 * Single-choice list of Choosable items, in which a row's title shows a check drawable when its id
 * equals selectedItem's id. Tapping a different item clears the previous row's drawable and marks
 * the tapped row. The previous row is cleared directly if its holder is on screen, or through
 * notifyItemChanged otherwise. The tapped item is then stored and passed to the listener. Finding
 * the previous row depends on the RecyclerView captured in onAttachedToRecyclerView.
 */
package com.dornevik.kdt.business.team.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.Choosable;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.TitanAdapter;

public class ChoosableAdapter<T extends Choosable> extends TitanAdapter<T> {
    private RecyclerView recyclerView;
    /**
     * Updated whenever the selected item's row binds and on each selecting tap. The click handler
     * uses it to find the row that must lose its check.
     */
    private int selectedPosition;
    private OnSelectedListener<T> selectedListener;
    @Nullable
    private T selectedItem;

    public ChoosableAdapter() {
    }

    public ChoosableAdapter(@Nullable T selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setOnSelectedListener(OnSelectedListener<T> selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChooseableViewHolder chooseableViewHolder = (ChooseableViewHolder) holder;
        final T item = data.get(position);
        if (item == null) {
            return;
        }
        chooseableViewHolder.titleView.setText(item.getTitle());
        // Selection is matched by id, not identity, so an equal-id copy passed to the constructor
        // still marks the right row.
        if (selectedItem != null && selectedItem.getId() == item.getId()) {
            selectedPosition = position;
            chooseableViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_selected_2, 0);
        } else {
            chooseableViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        chooseableViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // With nothing selected yet, there is no previous row to clear.
                if (selectedItem != null) {
                    // Tapping the already selected item does nothing, and the listener is not
                    // called.
                    if (item.getId() == selectedItem.getId()) {
                        return;
                    }
                    ChooseableViewHolder previousSelectedViewHolder = (ChooseableViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                    // When the previous row is off screen, notifyItemChanged rebinds it later. By
                    // then selectedItem holds the new item, so that row binds without the check.
                    if (previousSelectedViewHolder == null) {
                        notifyItemChanged(selectedPosition);
                    } else {
                        previousSelectedViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                selectedPosition = position;
                chooseableViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_selected_2, 0);
                selectedItem = item;
                if (selectedListener != null) {
                    selectedListener.onSelected(selectedItem);
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reference is kept only while attached, and onDetachedFromRecyclerView clears it.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public long getItemIdForPosition(int position) {
        // Uses the item's own id as the adapter item id, which is the same id the selection check
        // compares.
        return ((Choosable) data.get(position)).getId();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooseable, parent, false);
        return new ChooseableViewHolder(view);
    }

    class ChooseableViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        ChooseableViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public interface OnSelectedListener<T> {
        void onSelected(T item);
    }
}
