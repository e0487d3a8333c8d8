package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One goods of the sales ranking: how many were bought.
 */
public class BuySortItem {
    @SerializedName("title")
    public String title;

    @SerializedName("buy_count")
    public long buyCount;

    @SerializedName("detail_url")
    public String detailUrl;
}
