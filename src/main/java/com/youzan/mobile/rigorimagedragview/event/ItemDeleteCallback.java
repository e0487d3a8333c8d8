package com.youzan.mobile.rigorimagedragview.event;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

/**
 * Delete an item in the DraggableGrid-View.
 */
public interface ItemDeleteCallback {
    /**
     * The position is the adapter position at the moment of deletion.
     */
    void onItemDelete(int position, DraggableData data);
}
