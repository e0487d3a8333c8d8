/*
 * One grid cell: its stable id, image location, view type and payload.
 */
package com.youzan.mobile.rigorimagedragview.data;

public interface DraggableData {
    long getId();
    String getUri();
    int getViewType();
    Object getData();
}
