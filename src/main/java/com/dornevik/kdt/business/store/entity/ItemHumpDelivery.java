/*
 * Same three integer delivery options as ItemDelivery, but bound to camelCase JSON keys. An option
 * is supported only when its value is exactly 1, and an absent key gives 0.
 */
package com.dornevik.kdt.business.store.entity;

import com.google.gson.annotations.SerializedName;

public class ItemHumpDelivery {

    @SerializedName("localDelivery")
    public int localDelivery;
    @SerializedName("selfFetch")
    public int selfFetch;
    @SerializedName("express")
    public int express;

    public boolean isGoodsSupportCityDelivery() {
        return localDelivery == 1;
    }

    public boolean isGoodsSupportExpress() {
        return  express == 1;
    }

    public boolean isGoodsSupportSelfPick() {
        return selfFetch == 1;
    }
}
