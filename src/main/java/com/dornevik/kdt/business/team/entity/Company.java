/*
 * Gson-mapped company record: companyId, companyName, companyAddress and countyId read snake_case
 * keys, and the other fields read keys equal to their names under default naming; @Keep preserves
 * the fields for reflection.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 公司信息
 */
@Keep
public class Company {

    @SerializedName(value = "company_id")
    public String companyId;

    @SerializedName(value = "company_name")
    public String companyName;

    @SerializedName(value = "company_address")
    public String companyAddress;

    public String status;

    public String province;

    public String city;

    public String area;

    public String address;

    @SerializedName("county_id")
    public String countyId;

}
