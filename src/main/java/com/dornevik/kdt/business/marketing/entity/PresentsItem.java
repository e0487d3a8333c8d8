/*
 * Maps one present, with its id, title and nested GoodsListEntity item, through Gson, plus a
 * checkState flag. The nested item is parsed with GoodsListEntity's own key mapping.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.google.gson.annotations.SerializedName;

public class PresentsItem {
    /**
     * A boxed Boolean, so it can be null as well as true or false. Callers that unbox it need to
     * handle null.
     */
    private Boolean checkState;
    @SerializedName(value = "present_id") private long presentId;
    @SerializedName(value = "title") private String title;
    @SerializedName(value = "item") private GoodsListEntity item;

    public Boolean getCheckState() {
        return checkState;
    }

    public void setCheckState(Boolean checkState) {
        this.checkState = checkState;
    }

    public long getPresentId() {
        return presentId;
    }

    public void setPresentId(long presentId) {
        this.presentId = presentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GoodsListEntity getItem() {
        return item;
    }

    public void setItem(GoodsListEntity item) {
        this.item = item;
    }
}
