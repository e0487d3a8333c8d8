/*
 * Pairs a present id and title with the GoodsListEntity they refer to, as Gson decodes them, plus
 * a checkState flag that has no @SerializedName key.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PresentsItem {

    @SerializedName("present_id")
    private long presentId;
    @SerializedName("item")
    private GoodsListEntity item;
    @SerializedName("title")
    private String title;


    /**
     * A boxed Boolean, so it starts as null rather than false; callers that unbox it must handle
     * null.
     */
    private Boolean checkState;

    public Boolean getCheckState() {
        return checkState;
    }

    public GoodsListEntity getItem() {
        return item;
    }

    public long getPresentId() {
        return presentId;
    }

    public String getTitle() {
        return title;
    }

    public void setCheckState(Boolean checkState) {
        this.checkState = checkState;
    }

    public void setItem(GoodsListEntity item) {
        this.item = item;
    }

    public void setPresentId(long presentId) {
        this.presentId = presentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
