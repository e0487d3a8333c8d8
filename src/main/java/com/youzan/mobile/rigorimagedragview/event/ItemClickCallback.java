/*
 * Callback given an item's position and its data when the item is clicked.
 */
package com.youzan.mobile.rigorimagedragview.event;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

public interface ItemClickCallback {
    void onItemClick(int position, DraggableData data);
}
