/*
 * Holds one delivery channel entry parsed by Gson: fee, weight bounds, status and enable values as
 * numbers, plus ids for the source, store, shop, cloud app and kdt.
 * OrderDetailModel.ShopThirdDeliveryChannel keeps a list of these.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class DeliveryChannel {
    @SerializedName("delivery_channel")
    public int deliveryChannel;
    @SerializedName("fee")
    public int fee;
    @SerializedName("delivery_channel_desc")
    public String deliveryChannelDesc;
    @SerializedName("source_id")
    public long sourceId;
    @SerializedName("initial_weight")
    public int initialWeight;
    @SerializedName("max_weight")
    public int maxWeight;
    @SerializedName("status")
    public int status;
    @SerializedName("cloud_app_id")
    public String cloudAppId;
    @SerializedName("shop_id")
    public String shopId;
    /**
     * An int flag, unlike the boolean isCloudTag, so the JSON must send a number here.
     */
    @SerializedName("enable")
    public int enable;
    @SerializedName("store_id")
    public long storeId;
    @SerializedName("reason")
    public String reason;
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("is_cloud_tag")
    public boolean isCloudTag;

}
