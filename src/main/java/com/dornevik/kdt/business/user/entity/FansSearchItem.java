/*
 * Holds one fan from a search response as parsed by Gson, and can turn itself into the FansInfo
 * type used elsewhere in the app.
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

@Keep
public class FansSearchItem {
    @SerializedName("fans_id")
    public long fansId;
    @SerializedName("register_type")
    public String registerType;
    @SerializedName("external_id")
    public long externalId;
    /**
     * The JSON key platform_name is stored under the name typeName.
     */
    @SerializedName("platform_name")
    public String typeName;
    @SerializedName("fans_type")
    public int fansType;

    @SerializedName("nickname")
    public String nickName;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("uid")
    public String uid;
    @SerializedName("account")
    public String account;

    @SerializedName("buyer_id")
    public long buyerId;

    /**
     * Builds the FansInfo from the ids, type and register type, then copies only the avatar and
     * nickname; uid, account, externalId and typeName are not carried over.
     */
    public FansInfo toFansInfo() {
        FansInfo fansInfo = new FansInfo(fansId, buyerId, fansType, registerType);
        fansInfo.setAvatar(avatar);
        fansInfo.setNickname(nickName);
        return fansInfo;
    }
}
