/*
 * Holds three ranking values from JSON under buy_sort, expose_sort and view_sort, each kept as a
 * String.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsAnalysisItem {

    @SerializedName("buy_sort")
    public String buySort;

    @SerializedName("expose_sort")
    public String exposeSort;

    @SerializedName("view_sort")
    public String viewSort;
}
