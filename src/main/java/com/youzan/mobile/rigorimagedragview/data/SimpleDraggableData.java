/*
 * Plain value holder for an item with an id, a uri and a view type.
 */
package com.youzan.mobile.rigorimagedragview.data;

import android.support.annotation.NonNull;

public final class SimpleDraggableData implements DraggableData {
    private long itemId;
    private String uri;
    private int viewType;

    @Override
    public long getId() {
        return itemId;
    }

    @NonNull
    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Carries no payload, so a video cell bound from this item shows the 00:00 fallback time.
     */
    @Override
    public Object getData() {
        return null;
    }

}
