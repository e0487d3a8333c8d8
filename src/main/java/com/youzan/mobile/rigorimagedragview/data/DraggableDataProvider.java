/*
 * Abstract item store that the grid adapter reads and edits; the adapter keeps its add placeholder
 * inside it, so counts and positions include that entry.
 */
package com.youzan.mobile.rigorimagedragview.data;

import android.support.annotation.NonNull;

import java.util.List;

public abstract class DraggableDataProvider {
    public abstract List<DraggableData> getItems();

    public abstract int getCount();

    public abstract void clear();

    public abstract DraggableData getItem(int index);

    public abstract void removeItem(int position);

    /**
     * Must leave the item at toPosition, to match the notifyItemMoved call the adapter sends right
     * after.
     */
    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void removeItem(@NonNull DraggableData item);

    public abstract void addItem(@NonNull DraggableData item);

    public abstract void addItems(int position, @NonNull List<DraggableData> items);

}
