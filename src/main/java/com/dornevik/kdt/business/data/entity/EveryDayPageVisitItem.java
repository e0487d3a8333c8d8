/*
 * Maps one row of page-visit counts from JSON into public long fields, with the date left as the
 * String under date_time.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

public class EveryDayPageVisitItem {
    @SerializedName("click_out_pv")
    public long clickOutPv;
    @SerializedName("click_out_uv")
    public long clickOutUv;
    @SerializedName("date_time")
    public String dateTime;
    @SerializedName("detail_url")
    public String detailUrl;
    /**
     * The is_share and not_share pairs are read independently. Nothing here checks that they add
     * up to total_pv or total_uv, and absent keys stay 0.
     */
    @SerializedName("is_share_pv")
    public long isSharePv;
    @SerializedName("is_share_uv")
    public long isShareUv;
    @SerializedName("not_share_pv")
    public long notSharePv;
    @SerializedName("not_share_uv")
    public long notShareUv;
    @SerializedName("total_pv")
    public long totalPv;
    @SerializedName("total_store_pv")
    public long totalStorePv;
    @SerializedName("total_store_uv")
    public long totalStoreUv;
    @SerializedName("total_uv")
    public long totalUv;
}
