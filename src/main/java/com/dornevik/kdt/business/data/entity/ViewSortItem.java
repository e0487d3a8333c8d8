package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One goods of the visit ranking: its page views and visitors.
 */
public class ViewSortItem {
    @SerializedName("title")
    public String title;

    @SerializedName("pv")
    public long pv;

    @SerializedName("uv")
    public long uv;

    @SerializedName("detail_url")
    public String detailUrl;
}
