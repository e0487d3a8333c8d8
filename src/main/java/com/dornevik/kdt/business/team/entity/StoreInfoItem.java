package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The shop's own data, the "shop" object of the shop info reply (kdt.shop get): name, logo,
 * intro, business, contact phone, position and the close/protect switches.
 */
@Keep
public class StoreInfoItem {

    @SerializedName(value = "kdt_id", alternate = {"kdtId"})
    private long kdtId;

    @SerializedName(value = "name", alternate = {"team_name", "shop_name"})
    private String name;

    @SerializedName("logo")
    private String logo;

    @SerializedName("intro")
    private String intro;

    @SerializedName("business")
    private String business;

    @SerializedName(value = "contact_mobile", alternate = {"contactMobile", "mobile"})
    private String contactMobile;

    @SerializedName("lng")
    private String lng;

    @SerializedName("lat")
    private String lat;

    /**
     * Non-zero when the shop is closed.
     */
    @SerializedName(value = "team_close", alternate = {"teamClose"})
    private int teamClose;

    /**
     * Non-zero when the shop is under protection.
     */
    @SerializedName(value = "team_protect", alternate = {"teamProtect"})
    private int teamProtect;

    public long getKdtId() {
        return kdtId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIntro() {
        return intro;
    }

    public String getBusiness() {
        return business;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public int getTeamClose() {
        return teamClose;
    }

    public int getTeamProtect() {
        return teamProtect;
    }
}
