/*
 * Flat team profile deserialized by Gson. Each public field maps to one snake_case key with no
 * alternates, and the class has no behavior. Several flags that Shop keeps as ints, such as
 * is_lock, are Strings here.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TeamEntity {

    @SerializedName(value = "app_version")
    public String appVersion;

    @SerializedName(value = "tiegan_customer")
    public int tieganCustomer;

    @SerializedName(value = "vip_customer")
    public int vipCustomer;

    @SerializedName(value = "ic_customer")
    public int icCustomer;

    @SerializedName(value = "team_close")
    public int teamClose;

    @SerializedName(value = "team_protect")
    public int teamProtect;

    @SerializedName(value = "allow_withdrawal")
    public int allowWithdrawal;

    @SerializedName(value = "business_id")
    public String businessId;

    @SerializedName(value = "contact_name")
    public String contactName;

    @SerializedName(value = "business_name")
    public String businessName;

    /**
     * Times are kept as the raw strings from the payload; no parsing happens here.
     */
    @SerializedName(value = "created_time")
    public String createdTime;

    @SerializedName(value = "domain")
    public String domain;

    @SerializedName(value = "logo")
    public String logo;

    @SerializedName(value = "mobile")
    public String mobile;

    @SerializedName(value = "province")
    public String province;

    @SerializedName(value = "city")
    public String city;

    @SerializedName(value = "county_id")
    public String countyId;

    @SerializedName(value = "area")
    public String area;

    @SerializedName(value = "address")
    public String address;

    @SerializedName(value = "qq")
    public String qq;

    @SerializedName(value = "weixin")
    public String weixin;

    /**
     * These is_ flags are Strings, and Gson stores a JSON number or boolean as its text. So 1
     * arrives as "1" and true as "true", and the flags must be compared as strings.
     */
    @SerializedName(value = "is_display_footbar")
    public String isDisplayFootbar;

    @SerializedName(value = "team_type")
    public String teamType;

    @SerializedName(value = "is_display_suffix_name")
    public String isDisplaySuffixName;

    @SerializedName(value = "is_domain_set")
    public String isDomainSet;

    @SerializedName(value = "shopping_cart_style")
    public String shoppingCartStyle;

    @SerializedName(value = "suffix_name")
    public String suffixName;

    /**
     * This is a String here while Shop.isLock is an int, so a code of 2 reads as "2" and cannot be
     * compared directly with the Shop.LOCK_STATUS_ constants.
     */
    @SerializedName(value = "is_lock")
    public String isLock;

    @SerializedName(value = "team_name")
    public String teamName;

    @SerializedName(value = "team_sld")
    public String teamSld;

    @SerializedName(value = "business")
    public String business;

    @SerializedName(value = "store_url")
    public String storeUrl;

    @SerializedName(value = "service_mobile")
    public String serviceMobile;

    @SerializedName(value = "total_score")
    public String totalScore;

    @SerializedName(value = "score")
    public String score;

    /**
     * An int as in Shop, where isTry treats 0 as a trial; absent keys leave 0.
     */
    @SerializedName(value = "team_try")
    public int teamTry;

    /**
     * Left at 0 when the key is missing.
     */
    @SerializedName(value = "company_id")
    public long companyId;

    @SerializedName(value = "customer_level")
    public int customerLevel;

    @SerializedName(value = "update_time")
    public String updateTime;

    @SerializedName(value = "intro")
    public String intro;
}
