/*
 * Team profile as delivered by the server, one field per snake_case JSON key. Flags are split
 * between ints and strings, so each must be checked with the type it has here.
 */
package com.dornevik.kdt.business.wallet.entity;

import com.google.gson.annotations.SerializedName;

public class TeamEntity {

    @SerializedName("address")
    public String address;

    // 1:允许提现, 0不允许提现
    @SerializedName("allow_withdrawal")
    public int allowWithdrawal;

    /**
     * Text value copied from the key app_version; nothing here parses it.
     */
    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("area")
    public String area;

    @SerializedName("business")
    public String business;

    @SerializedName("business_id")
    public String businessId;

    @SerializedName("business_name")
    public String businessName;

    @SerializedName("city")
    public String city;

    /**
     * One of the few numeric ids; businessId and countyId stay strings.
     */
    @SerializedName("company_id")
    public long companyId;

    @SerializedName("contact_name")
    public String contactName;

    @SerializedName("county_id")
    public String countyId;

    @SerializedName("created_time")
    public String createdTime;

    // 用户等级
    @SerializedName("customer_level")
    public int customerLevel;

    @SerializedName("domain")
    public String domain;

    /**
     * The customer markers ic_customer, tiegan_customer and vip_customer are ints, unlike the is_*
     * flags.
     */
    @SerializedName("ic_customer")
    public int icCustomer;

    @SerializedName("intro")
    public String intro;

    /**
     * The is_* flags are Strings, so checks on them must compare text rather than use booleans or
     * ints.
     */
    @SerializedName("is_display_footbar")
    public String isDisplayFootbar;

    @SerializedName("is_display_suffix_name")
    public String isDisplaySuffixName;

    @SerializedName("is_domain_set")
    public String isDomainSet;

    @SerializedName("is_lock")
    public String isLock;

    @SerializedName("logo")
    public String logo;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("province")
    public String province;

    @SerializedName("qq")
    public String qq;

    @SerializedName("score")
    public String score;

    @SerializedName("service_mobile")
    public String serviceMobile;

    @SerializedName("shopping_cart_style")
    public String shoppingCartStyle;

    @SerializedName("store_url")
    public String storeUrl;

    @SerializedName("suffix_name")
    public String suffixName;

    /**
     * teamClose, teamProtect and teamTry are int flags, while isLock is a String.
     */
    @SerializedName("team_close")
    public int teamClose;

    @SerializedName("team_name")
    public String teamName;

    @SerializedName("team_protect")
    public int teamProtect;

    @SerializedName("team_sld")
    public String teamSld;

    @SerializedName("team_try")
    public int teamTry;

    //团队类型：101:标准团队,102:总部,201:加盟团队, 202-205:加盟4类，301:直营, 302:体验,303:门店
    @SerializedName("team_type")
    public String teamType;

    @SerializedName("tiegan_customer")
    public int tieganCustomer;

    /**
     * Both score and totalScore are kept as strings and not parsed here.
     */
    @SerializedName("total_score")
    public String totalScore;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("vip_customer")
    public int vipCustomer;

    @SerializedName("weixin")
    public String weixin;
}
