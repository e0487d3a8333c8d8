package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One page (or store) of the visit ranking: its name and its page views.
 */
public class PageVisitItem {
    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public long value;
}
