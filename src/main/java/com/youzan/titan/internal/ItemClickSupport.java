/*
 * Turns a clicked view inside a RecyclerView row into a call to the registered click or long-click
 * listener. The perform methods find the row holder that contains the view and drop clicks on rows
 * with no adapter position. They report a position that excludes a TitanAdapter's header rows,
 * together with the holder's item id. Listeners are read at click time, so one set later applies
 * from the next click.
 */
package com.youzan.titan.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks of a RecyclerView: the adapter passes the clicked item view, and the listeners get
 * the list, the view, its adapter position and its item id.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void performItemClick(View view) {
        if (onItemClickListener == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
        // A row with no adapter position is ignored rather than reported with an index that no
        // longer matches the data.
        if (holder == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        onItemClickListener.onItemClick(recyclerView, view, dataPosition(holder), holder.getItemId());
    }

    public boolean performItemLongClick(View view) {
        if (onItemLongClickListener == null) {
            // Returning false when there is no listener or no position tells the caller the long
            // click was not consumed, so normal long-press handling goes on.
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
        if (holder == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return false;
        }
        return onItemLongClickListener.onItemLongClick(recyclerView, view, dataPosition(holder), holder.getItemId());
    }

    /**
     * The position in the adapter's data: a TitanAdapter's header row is not counted.
     */
    private int dataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof com.youzan.titan.TitanAdapter) {
            // Example: with one header, the row at adapter position 3 is reported as data position
            // 2; with any other adapter the adapter position is passed unchanged.
            position -= ((com.youzan.titan.TitanAdapter) adapter).getHeaderCount();
        }
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }
}
