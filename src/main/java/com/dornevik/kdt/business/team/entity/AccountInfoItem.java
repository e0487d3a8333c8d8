package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's own account profile (kdt.account get): the fields the account settings
 * screen shows and edits.
 */
@Keep
public class AccountInfoItem {

    @SerializedName("account")
    private String account;

    @SerializedName(value = "nickname", alternate = {"nick_name", "nickName"})
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    /**
     * As StringUtils.getGenderText reads it (0 unknown, 1 male, 2 female).
     */
    @SerializedName("gender")
    private int gender;

    /**
     * The WeChat/QQ contact the user gives.
     */
    @SerializedName("qq")
    private String qq;

    @SerializedName(value = "sign", alternate = {"signature"})
    private String sign;

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
