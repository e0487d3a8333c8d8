/*
 * One used coupon as Gson parses it: title, value, time of use and order number, all kept as the
 * raw strings from the response.
 */
package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 用户优惠券使用信息
 *
 */
@Keep
public class UserCouponHistoryListEntity {

    @SerializedName("title")
    public String title;
    /**
     * 价值
     */
    @SerializedName("value")
    public String value;
    /**
     * 使用时间
     */
    @SerializedName("used_at")
    public String usedAt;
    /**
     * 使用的订单号
     */
    @SerializedName("used_in_order_no")
    public String userInOrderNo;
}
