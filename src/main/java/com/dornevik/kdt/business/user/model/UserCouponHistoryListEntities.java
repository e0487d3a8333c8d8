package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 优惠券数据集合
 *
 */
@Keep
public class UserCouponHistoryListEntities {
    /**
     * 优惠券总数
     */
    @SerializedName("total_results")
    public long totalNumber;
    /**
     * 券集合
     */
    @SerializedName("details")
    public List<UserCouponHistoryListEntity> details;
}
