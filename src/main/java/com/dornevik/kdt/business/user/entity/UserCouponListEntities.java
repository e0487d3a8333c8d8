/*
 * Wraps one page of a fan's usable coupons: the total count from total_results plus the details
 * list parsed by Gson.
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取粉丝可用优惠券列表   响应 实体类
 */
@Keep
public class UserCouponListEntities {

    @SerializedName("total_results")
    public long totalNumber;

    @SerializedName("details")
    public List<UserCouponListEntity> details;
}
