/*
 * Maps a fan's WeChat profile record from JSON with Gson. Each field is bound to the snake_case
 * key in its annotation, and ids and the follow time are read as long.
 */
package com.dornevik.kdt.business.user.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝微信信息
 */
public class FansListWXEntity {
    @SerializedName("account")
    public String account;

    @SerializedName("admin_id")
    public long adminId;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("buyer_id")
    public long buyerId;

    @SerializedName("comment")
    public String comment;

    @SerializedName("external_id")
    public long externalId;

    @SerializedName("fans_id")
    public long fansId;

    /**
     * An int code read from "fans_type", separate from the string in type below.
     */
    @SerializedName("fans_type")
    public int fansType;

    @SerializedName("follow_time")
    public long followTime;

    @SerializedName("manager_nickname")
    public String managerNickname;

    /**
     * The key is "nickname", but the Java field is nickName, so the annotation is what keeps them
     * linked.
     */
    @SerializedName("nickname")
    public String nickName;

    @SerializedName("register_type")
    public String registerType;

    @SerializedName("type")
    public String type;

    @SerializedName("uid")
    public String uid;

    @SerializedName("weixin")
    public String weixin;


}
