/*
 * Holds one used coupon as parsed by Gson: its title, value, the order it was used in, and the
 * time it was used.
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 获取粉丝已使用的优惠券, 信息列表   响应 实体类
 */
@Keep
public class UserCouponHistoryListEntity{

    @SerializedName("title")
    public String title;
    @SerializedName("value")
    public String value;
    /**
     * The JSON key used_in_order_no is stored in a field named userInOrderNo.
     */
    @SerializedName("used_in_order_no")
    public String userInOrderNo;
    @SerializedName("used_at")
    public String usedAt;

}
