package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户优惠券列表
 *
 */
@Keep
public class UserCouponListEntities {
    /**
     * 优惠券总数
     */
    @SerializedName("total_results")
    public long totalNumber;
    /**
     * 券集合
     */
    @SerializedName("details")
    public List<UserCouponListEntity> details;
}
