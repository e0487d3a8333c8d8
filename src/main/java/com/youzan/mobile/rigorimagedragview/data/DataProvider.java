/*
 * Keeps the draggable items in an in-memory ArrayList and carries out the count, lookup, move,
 * insert and removal calls the grid adapter makes. getItems hands out the backing list itself, so
 * changes made through it show up here.
 */
package com.youzan.mobile.rigorimagedragview.data;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DataProvider extends DraggableDataProvider {
    private List<DraggableData> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public List<DraggableData> getItems() {
        return items;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public DraggableData getItem(int index) {
        return items.get(index);
    }

    @Override
    public void removeItem(int position) {
        //noinspection UnnecessaryLocalVariable
        DraggableData removedItem = items.remove(position);
    }

    /**
     * Removes the item and then reinserts it, so the items in between shift by one: moving 0 to 2
     * in [a, b, c] gives [b, c, a].
     */
    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        final DraggableData item = items.remove(fromPosition);
        items.add(toPosition, item);
    }

    /**
     * Drops the first equal element; an item that is not present leaves the list unchanged.
     */
    @Override
    public void removeItem(@NonNull DraggableData item) {
        items.remove(item);

    }

    @Override
    public void addItem(@NonNull DraggableData item) {
        items.add(item);
    }

    /**
     * Inserts the whole list in order starting at position, which must lie between 0 and the
     * current size.
     */
    @Override
    public void addItems(int position, @NonNull List<DraggableData> items) {
        this.items.addAll(position, items);
    }
}
