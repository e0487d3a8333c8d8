package com.dornevik.kdt.business.store.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 中心开店设置结果
 */
public class MultiStoreCenterSettingEntity {

    /**
     * 店铺ID
     */
    @SerializedName("kdtId")
    public long kdtId;
    /**
     * 是否独立库存
     */
    @SerializedName("separateStock")
    public int separateStock;
    /**
     * 是否独立售价
     */
    @SerializedName("separatePrice")
    public int separatePrice;
    /**
     * 操作结果
     */
    @SerializedName("status")
    public int status;
    /**
     * 默认线下店id
     */
    @SerializedName("defaultOfflineId")
    public long defaultOfflineId;
}
