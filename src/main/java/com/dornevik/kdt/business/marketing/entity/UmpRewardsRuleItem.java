/*
 * Holds one reward rule: the amount to reach, the amount returned, a coupon group and title,
 * points given, a postage flag, and a present id and title. Gson maps the fields from JSON. It is
 * Serializable so that it can be written as part of UmpRewardDetailItem's rule list. The amounts
 * stay as strings, and only getIntReturnAmount converts one to a number.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UmpRewardsRuleItem implements Serializable {

    @SerializedName(value = "coupon_group_id") private long couponGroupId;
    @SerializedName(value = "coupon_title") private String couponTitle;
    @SerializedName(value = "give_point") private int givePoint;
    /**
     * An int flag taken from JSON, not a boolean.
     */
    @SerializedName(value = "is_postage_free") private int isPostageFree;
    @SerializedName(value = "present_id") private long presentId;
    /**
     * Stored as text, so no rounding happens until a caller converts it.
     */
    @SerializedName(value = "reach_amount") private String reachAmount;
    @SerializedName(value = "return_amount") private String returnAmount;
    @SerializedName(value = "present_title") private String presentTitle;
    public long getCouponGroupId() {
        return couponGroupId;
    }

    public void setCouponGroupId(long couponGroupId) {
        this.couponGroupId = couponGroupId;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public int getGivePoint() {
        return givePoint;
    }

    public void setGivePoint(int givePoint) {
        this.givePoint = givePoint;
    }

    public int getIsPostageFree() {
        return isPostageFree;
    }

    public void setIsPostageFree(int isPostageFree) {
        this.isPostageFree = isPostageFree;
    }

    public long getPresentId() {
        return presentId;
    }

    public void setPresentId(long presentId) {
        this.presentId = presentId;
    }

    public String getReachAmount() {
        return reachAmount;
    }

    public void setReachAmount(String reachAmount) {
        this.reachAmount = reachAmount;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    /**
     * Parses the text as a float and truncates toward zero. "12.9" gives 12, "-3.7" gives -3, and
     * null gives 0. Text that is not a number makes Float.valueOf throw NumberFormatException.
     */
    public int getIntReturnAmount() {
        return returnAmount != null ? (int)Float.valueOf(returnAmount).floatValue() : 0;
    }

    public void setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
    }

    public String getPresentTitle() {
        return presentTitle;
    }

    public void setPresentTitle(String presentTitle) {
        this.presentTitle = presentTitle;
    }


}
