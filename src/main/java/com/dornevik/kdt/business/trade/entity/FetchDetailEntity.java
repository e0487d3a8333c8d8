/*
 * Pickup details of a trade read from JSON: the shop address with its state, city and district,
 * plus the fetcher's name and mobile.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class FetchDetailEntity {
    @SerializedName("shop_address")
    public String shopAddress;
    @SerializedName("shop_state")
    public String shopState;
    @SerializedName("shop_city")
    public String shopCity;
    @SerializedName("shop_district")
    public String shopDistrict;
    @SerializedName("fetcher_name")
    public String fetcherName;
    @SerializedName("fetcher_mobile")
    public String fetcherMobile;
}
