package com.youzan.mobile.studycentersdk.titan.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.mobile.studycentersdk.titan.TitanAdapter;

/**
 * Item clicks of a list shown by a {@link TitanAdapter}: it registers itself with the adapter,
 * which passes each clicked item view; the listeners get the list, the view, the position in the
 * adapter's data (the header row not counted) and the item id.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private final TitanAdapter<?> adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ItemClickSupport(RecyclerView recyclerView, TitanAdapter<?> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        adapter.setItemClickSupport(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void onItemClick(View view) {
        if (onItemClickListener == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
        if (holder == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        onItemClickListener.onItemClick(recyclerView, view,
                holder.getAdapterPosition() - adapter.getHeaderCount(), holder.getItemId());
    }

    public boolean onItemLongClick(View view) {
        if (onItemLongClickListener == null) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
        if (holder == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return false;
        }
        return onItemLongClickListener.onItemLongClick(recyclerView, view,
                holder.getAdapterPosition() - adapter.getHeaderCount(), holder.getItemId());
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }
}
