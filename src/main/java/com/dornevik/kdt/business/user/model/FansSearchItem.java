/*
 * Gson-mapped fan entry from a search response, carrying ids, nickname, avatar, account, fan type,
 * platform name, uid, registration type and external id. toFansInfo turns it into the FansInfo
 * type from the medium layer, so a search hit can be handed to code that expects that type.
 */
package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

/**
 * 搜索粉丝返回数据
 *
 */
@Keep
public class FansSearchItem {
    /**
     * 主键id
     */
    @SerializedName("fans_id")
    public long fansId;
    /**
     * 买家id
     */
    @SerializedName("buyer_id")
    public long buyerId;
    /**
     * 粉丝昵称
     */
    @SerializedName("nickname")
    public String nickName;
    /**
     * 头像
     */
    @SerializedName("avatar")
    public String avatar;
    /**
     * 账号，如注册手机号等
     */
    @SerializedName("account")
    public String account;
    /**
     * 粉丝类型
     */
    @SerializedName("fans_type")
    public int fansType;
    /**
     * 类型名称
     */
    @SerializedName("platform_name")
    public String typeName;
    /**
     * 用户 uid
     */
    @SerializedName("uid")
    public String uid;

    /**
     * 注册类型
     */
    @SerializedName("register_type")
    public String registerType;

    /**
     * 来源外部 id
     */
    @SerializedName("external_id")
    public long externalId;

    /**
     * Only fansId, buyerId, fansType, registerType, avatar and nickName are carried over. Account,
     * typeName, uid and externalId are dropped.
     */
    public FansInfo toFansInfo(){
        FansInfo fansInfo = new FansInfo(fansId, buyerId, fansType, registerType);
        fansInfo.setAvatar(avatar);
        fansInfo.setNickname(nickName);
        return fansInfo;
    }
}
