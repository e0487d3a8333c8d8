/*
 * Holds one usable coupon as parsed by Gson. It keeps the raw strings for the amounts and the
 * validity times, and integer flags for random value, minimum spend, used and expired.
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 获取粉丝可用优惠券列表   响应 实体类
 */
@Keep
public class UserCouponListEntity{

    @SerializedName("title")
    public String title;
    @SerializedName("at_least")
    public String atLeast;
    @SerializedName("value")
    public String value;
    @SerializedName("is_random")
    public int isRandom;
    /**
     * Only meaningful together with isRandom; value and valueRandomTo remain unparsed strings.
     */
    @SerializedName("value_random_to")
    public String valueRandomTo;
    @SerializedName("start_at")
    public String startAt;
    @SerializedName("end_at")
    public String endAt;
    @SerializedName("is_at_least")
    public int isAtLeast;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("is_used")
    public int isUsed;
    @SerializedName("is_expired")
    public int isExpired;

}
