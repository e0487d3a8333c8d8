package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in admin's account, the "response.account" object of kdtpartner.account.admin get.
 */
@Keep
public class AccountDetail {

    /**
     * Kept as the server's text; callers parse it to a long where they need the number.
     */
    @SerializedName(value = "admin_id", alternate = {"adminId"})
    private String adminId;

    @SerializedName(value = "nick_name", alternate = {"nickName", "nickname"})
    private String nickName;

    @SerializedName("avatar")
    private String avatar;

    public String getAdminId() {
        return adminId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
