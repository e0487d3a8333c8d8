/*
 * Gson-mapped box price and max-stock flag, with no Parcelable support.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import com.google.gson.annotations.SerializedName;

public class CateringSku {

    @SerializedName("box_price") public String boxPrice;
    @SerializedName("is_max_stock") public int isMaxStock;

}
