/*
 * Holds one rule tier of a reward promotion, mapped by Gson from snake_case keys. Each tier pairs
 * a threshold with what reaching it grants: a returned amount, a gift package, coupons, points, a
 * discount or free postage. It is Serializable so it can sit in UmpRewardDetailItem's
 * preferenceRules list when that item is serialized.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class UmpRewardsRuleItem implements Serializable {
    /**
     * 满额优惠门槛
     */
    @SerializedName("reach_amount")
    private String reachAmount;

    /**
     * 满额优惠减免金额
     */
    @SerializedName("return_amount")
    private String returnAmount;

    /**
     * 优惠礼品包id
     */
    @SerializedName("present_id")
    private long presentId;
    /**
     * 优惠礼品包标题
     */
    @SerializedName("present_title")
    private String presentTitle;

    /**
     * 优惠券组id
     */
    @SerializedName("coupon_group_id")
    private long couponGroupId;
    /**
     * 优惠券名字
     */
    @SerializedName("coupon_title")
    private String couponTitle;
    /**
     * 发放优惠券组的数量
     */
    @SerializedName("coupon_num")
    private int couponNum;

    /**
     * 赠送积分
     */
    @SerializedName("give_point")
    private int givePoint;

    /**
     * 折扣额度
     */
    @SerializedName("discount")
    private double discount;
    /**
     * 免邮开关
     */
    @SerializedName("is_postage_free")
    private int isPostageFree;

    public long getCouponGroupId() {
        return couponGroupId;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public double getDiscount() {
        return discount;
    }

    public int getGivePoint() {
        return givePoint;
    }

    /**
     * Parses returnAmount as a float and truncates toward zero, so "12.9" gives 12 and "-3.5"
     * gives -3. A null value gives 0, while text that is not a number makes Float.valueOf throw
     * NumberFormatException. A float keeps about seven significant digits, so very large amounts
     * can shift before the cast.
     */
    public int getIntReturnAmount() {
        int returnInt = 0;
        if (returnAmount != null) {
            float returnFloat = Float.valueOf(returnAmount);
            returnInt = (int) returnFloat;
        }
        return returnInt;
    }

    /**
     * Returned as the raw int read from is_postage_free. The class gives it no boolean meaning.
     */
    public int getIsPostageFree() {
        return isPostageFree;
    }

    public long getPresentId() {
        return presentId;
    }

    public String getPresentTitle() {
        return presentTitle;
    }

    /**
     * Returned as the raw string. Unlike returnAmount, it has no integer form.
     */
    public String getReachAmount() {
        return reachAmount;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public void setCouponGroupId(long couponGroupId) {
        this.couponGroupId = couponGroupId;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setGivePoint(int givePoint) {
        this.givePoint = givePoint;
    }

    public void setIsPostageFree(int isPostageFree) {
        this.isPostageFree = isPostageFree;
    }

    public void setPresentId(long presentId) {
        this.presentId = presentId;
    }

    public void setPresentTitle(String presentTitle) {
        this.presentTitle = presentTitle;
    }

    public void setReachAmount(String reachAmount) {
        this.reachAmount = reachAmount;
    }

    public void setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
    }
}
