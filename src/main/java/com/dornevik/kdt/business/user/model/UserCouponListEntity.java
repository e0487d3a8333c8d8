/*
 * One coupon in a user's coupon list, parsed by Gson. Validity dates, amounts, the condition text
 * and the colour are strings. The used, expired, random-value and minimum-spend markers are ints,
 * not booleans.
 */
package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 用户优惠券信息
 *
 */
@Keep
public class UserCouponListEntity {


    /**
     * valueRandomTo and atLeast are raw strings and are not parsed here. They pair with the int
     * markers isRandom and isAtLeast.
     */
    @SerializedName("title")
    public String title;
    /**
     * 有效期开始时间
     */
    @SerializedName("start_at")
    public String startAt;
    /**
     * 有效期结束时间
     */
    @SerializedName("end_at")
    public String endAt;
    /**
     * 是否最低消费间才能使用
     */
    @SerializedName("is_at_least")
    public int isAtLeast;
    /**
     * 是否已经使用
     */
    @SerializedName("is_used")
    public int isUsed;
    /**
     * 是否过期
     */
    @SerializedName("is_expired")
    public int isExpired;
    /**
     * 是否随机面值
     */
    @SerializedName("is_random")
    public int isRandom;
    /**
     * 使用要求
     */
    @SerializedName("condition")
    public String condition;
    /**
     * 卡券颜色
     */
    @SerializedName("background_color")
    public String backgroundColor;
    /**
     * 随机面值上限
     */
    @SerializedName("value_random_to")
    public String valueRandomTo;
    /**
     * 价值
     */
    @SerializedName("value")
    public String value;
    /**
     * 最低消费金额
     */
    @SerializedName("at_least")
    public String atLeast;
}
