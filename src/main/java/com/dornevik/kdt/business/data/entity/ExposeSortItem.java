package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One goods of the exposure ranking: how often it was shown and how often it was reached.
 */
public class ExposeSortItem {
    @SerializedName("title")
    public String title;

    @SerializedName("expose_pv")
    public long exposePv;

    @SerializedName("reach_pv")
    public long reachPv;

    @SerializedName("detail_url")
    public String detailUrl;
}
