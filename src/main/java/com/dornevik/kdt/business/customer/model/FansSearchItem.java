/*
 * Holds one fan search result parsed by Gson and turns it into a FansInfo. toFansInfo passes the
 * fans id, buyer id, type and register type to the constructor, then sets avatar and nickname.
 * uid, account, typeName and externalId are not carried over.
 */
package com.dornevik.kdt.business.customer.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

@Keep
public class FansSearchItem {
    @SerializedName("fans_id")
    public long fansId;
    @SerializedName("fans_type")
    public int fansType;
    @SerializedName("buyer_id")
    public long buyerId;
    @SerializedName("uid")
    public String uid;
    @SerializedName("account")
    public String account;
    @SerializedName("platform_name")
    public String typeName;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("register_type")
    public String registerType;
    @SerializedName("external_id")
    public long externalId;

    public FansInfo toFansInfo() {
        FansInfo fansInfo = new FansInfo(fansId, buyerId, fansType, registerType);
        fansInfo.setAvatar(avatar);
        fansInfo.setNickname(nickName);
        return fansInfo;
    }
}
