package com.dornevik.kdt.business.store.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A store address picked on the map page: the region names, the county code, the street
 * address and the position. The getter keeps the map page's spelling of "district".
 */
@Keep
public class StoreAddress {

    @SerializedName("province")
    private String province;

    @SerializedName("city")
    private String city;

    @SerializedName(value = "district", alternate = {"area", "county"})
    private String district;

    @SerializedName(value = "areaCode", alternate = {"area_code", "countyId"})
    private String areaCode;

    @SerializedName("address")
    private String address;

    @SerializedName(value = "lng", alternate = {"longitude"})
    private String lng;

    @SerializedName(value = "lat", alternate = {"latitude"})
    private String lat;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistirct() {
        return district;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAddress() {
        return address;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
