/*
 * Holds a delivery fee parsed by Gson, with app id, channel, fee status and cloud tag.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class DeliveryFeeEntity {
    @SerializedName("fee")
    public long fee;
    @SerializedName("app_id")
    public String appId;
    // 用于标识物流服务商
    @SerializedName("channel")
    public Integer channel;
    /**
     * Boxed like channel, so a missing key leaves null rather than 0.
     */
    @SerializedName("fee_status")
    public Integer feeStatus;
    @SerializedName("is_cloud_tag")
    public boolean isCloudTag;
}
