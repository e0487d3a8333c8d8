/*
 * Gson model for one region's visit figures, with public fields mapped from JSON keys; "store_pv"
 * and "store_uv" fill storePv and storeUv.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

public class VisitorAreaItem {
    @SerializedName("province")
    public String province;//地区名称

    @SerializedName("pv")
    public long pv;//商品pv

    @SerializedName("store_pv")
    public long storePv;//流量pv

    @SerializedName("uv")
    public long uv;//商品uv

    @SerializedName("store_uv")
    public long storeUv;//流量uv
}
