package com.dornevik.kdt.business.cards.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat follower of the shop, as listed when a member card is given to a fan: avatar, nickname
 * and the province and city from the follower's WeChat profile.
 */
@Keep
public class WeixinUser {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("nick")
    private String nick;

    @SerializedName("province")
    private String province;

    @SerializedName("city")
    private String city;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
