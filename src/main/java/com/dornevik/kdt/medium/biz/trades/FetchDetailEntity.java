/*
 * Gson model of a trade's fetch_detail: the fetch time, the fetcher's name and mobile, and the
 * shop's state, city, district and address, all kept as unparsed strings that are null when
 * absent.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FetchDetailEntity {

    @SerializedName("fetch_time")
    public String fetchTime;

    @SerializedName("fetcher_name")
    public String fetcherName;

    @SerializedName("fetcher_mobile")
    public String fetcherMobile;

    @SerializedName("shop_state")
    public String shopState;

    @SerializedName("shop_city")
    public String shopCity;

    @SerializedName("shop_district")
    public String shopDistrict;

    @SerializedName("shop_address")
    public String shopAddress;
}
