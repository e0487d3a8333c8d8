/*
 * Holds one channel's result from a local-delivery check: the kdt and channel ids, an unavailable
 * type code, the cloud app id and tag, an availability flag and reason text.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class LocalDeliveryCheckReason {

    @SerializedName("kdt_id")
    public int kdtId;
    @SerializedName("delivery_channel")
    public int deliveryChannel;
    @SerializedName("unavailable_type")
    public int unavailableType;
    @SerializedName("cloud_app_id")
    public String cloudAppId;
    @SerializedName("is_cloud_tag")
    public boolean isCloudTag;
    @SerializedName("available")
    public boolean available;
    @SerializedName("reason")
    public String reason;

}
