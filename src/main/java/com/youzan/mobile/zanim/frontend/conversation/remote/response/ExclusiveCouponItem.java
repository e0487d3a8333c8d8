/*
 * Gson-mapped holder for one exclusive coupon: an activity id, a fetch URL, a title and three
 * pieces of display copy. Each field is bound to a snake_case JSON key and exposed through a plain
 * getter and setter.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 单个专属优惠券
 */
@Keep
public class ExclusiveCouponItem {
    @SerializedName("activity_id")
    private Long activityId;
    @SerializedName("fetch_url")
    private String fetchUrl;
    @SerializedName("threshold_copywriting")
    private String thresholdCopyWriting;
    @SerializedName("title")
    private String title;
    @SerializedName("unit_copywriting")
    private String unitCopyWriting;
    @SerializedName("value_copywriting")
    private String valueCopyWriting;

    /**
     * May return null; unboxing it straight into a long throws NullPointerException when the JSON
     * had no activity_id.
     */
    public Long getActivityId() {
        return activityId;
    }

    public String getFetchUrl() {
        return fetchUrl;
    }

    public String getThresholdCopyWriting() {
        return thresholdCopyWriting;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitCopyWriting() {
        return unitCopyWriting;
    }

    public String getValueCopyWriting() {
        return valueCopyWriting;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setFetchUrl(String fetchUrl) {
        this.fetchUrl = fetchUrl;
    }

    public void setThresholdCopyWriting(String thresholdCopyWriting) {
        this.thresholdCopyWriting = thresholdCopyWriting;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitCopyWriting(String unitCopyWriting) {
        this.unitCopyWriting = unitCopyWriting;
    }

    public void setValueCopyWriting(String valueCopyWriting) {
        this.valueCopyWriting = valueCopyWriting;
    }
}
