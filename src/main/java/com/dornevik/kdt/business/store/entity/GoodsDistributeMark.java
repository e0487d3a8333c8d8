/*
 * Reads three delivery options as strings from JSON and exposes each one as a boolean, where only
 * the exact string "1" counts as supported.
 */
package com.dornevik.kdt.business.store.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GoodsDistributeMark {


    @SerializedName("city_delivery")
    public String cityDelivery;
    @SerializedName("express")
    public String express;
    @SerializedName("self_pick")
    public String selfPick;

    public String getCityDelivery() {
        return cityDelivery;
    }

    public void setCityDelivery(String cityDelivery) {
        this.cityDelivery = cityDelivery;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getSelfPick() {
        return selfPick;
    }

    public void setSelfPick(String selfPick) {
        this.selfPick = selfPick;
    }

    public boolean isGoodsSupportCityDelivery() {
        // TextUtils.equals is null-safe, so a missing key gives false, as do "0", " 1" or "true".
        return TextUtils.equals(cityDelivery, "1");
    }

    public boolean isGoodsSupportExpress() {
        return  TextUtils.equals(express, "1");
    }

    public boolean isGoodsSupportSelfPick() {
        return TextUtils.equals(selfPick, "1");
    }
}
