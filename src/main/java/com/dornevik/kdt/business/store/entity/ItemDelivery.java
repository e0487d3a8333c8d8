/*
 * Reads delivery options keyed in snake_case as integers. Each option is supported only when its
 * value is exactly 1, so a missing key (0) or any other number means unsupported.
 */
package com.dornevik.kdt.business.store.entity;

import com.google.gson.annotations.SerializedName;

public class ItemDelivery {

    @SerializedName("local_delivery")
    public int localDelivery;
    @SerializedName("self_fetch")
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
