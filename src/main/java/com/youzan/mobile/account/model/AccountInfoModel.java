/*
 * Gson-mapped account profile: each field is filled from the JSON key in its SerializedName, so
 * changing an annotation, not the field name, changes what gets parsed.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfoModel {
    @SerializedName("words")
    public String words;
    @SerializedName("weixin_id")
    public String weixinId;
    @SerializedName("admin_id")
    public long adminId;
    @SerializedName("qq")
    public String qq;
    @SerializedName("gender")
    public int gender;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("account")
    public String account;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("nick_name")
    public String nickName;
}
