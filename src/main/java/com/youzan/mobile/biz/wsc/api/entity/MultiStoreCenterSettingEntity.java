/*
 * Receives five camel-case JSON values through Gson into public primitive fields, so a key absent
 * from the JSON leaves its field at zero.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import com.google.gson.annotations.SerializedName;

public class MultiStoreCenterSettingEntity {
    @SerializedName("defaultOfflineId")
    public long defaultOfflineId;
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("separatePrice")
    public int separatePrice;
    @SerializedName("separateStock")
    public int separateStock;
    @SerializedName("status")
    public int status;
}
