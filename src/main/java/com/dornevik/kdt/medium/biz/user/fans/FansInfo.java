/*
 * Parcelable record of one fan or buyer: two ids, nickname, avatar, conversation id, external id,
 * and a register type string paired with a numeric fans type. Constructors and the two type
 * setters keep that pair in step through FansTypes, so setting one type field rewrites the other.
 * getOmnipotentId and getIdType read the pair to choose between buyerId and fansId.
 */
package com.dornevik.kdt.medium.biz.user.fans;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.common.internal.Objects;

/**
 * 粉丝或买家信息(二者传递识别 id 可相互转化)
 */
@Keep
public class FansInfo implements Parcelable {
    /**
     * 粉丝 id
     */
    private long fansId;

    /**
     * 买家 id
     */
    private long buyerId;
    /**
     * 昵称
     */
    private String nickname;

    /**
     * 头像 URL
     */
    private String avatar;

    private String conversationId;

    /**
     * 注册类型
     * @see FansRegisterTypes
     */
    private String registerType;

    /**
     * 粉丝 id 对应的 type
     * @see FansTypes
     */
    private int fansType;

    private long externalId;

    /**
     * Leaves both ids 0, registerType null and fansType 0, so getOmnipotentId and getIdType
     * already treat it as the buyer-id type.
     */
    public FansInfo() {

    }

    /**
     * One id fills both fansId and buyerId, and the register type is derived: fansType 7 gives
     * "fenxiao", while an unmapped 3 gives "open".
     */
    public FansInfo(long fansId, int fansType) {
        this.fansId = fansId;
        this.buyerId = fansId;
        this.fansType = fansType;
        registerType = FansTypes.toRegisterType(fansType);
    }

    /**
     * Derives fansType from the string: "weixin" gives 1, while "open", null or any unmapped
     * string gives -1.
     */
    public FansInfo(long omnipotentId, String registerType) {
        this.fansId = omnipotentId;
        buyerId = omnipotentId;
        this.fansType = FansTypes.toFansType(registerType);
        this.registerType = registerType;
    }

    /**
     * Fixed to fansType 0 with register type "youzan", so getOmnipotentId returns this id as
     * buyerId.
     */
    public FansInfo(long omnipotentId) {
        buyerId = omnipotentId;
        fansId = omnipotentId;
        fansType = 0;
        registerType = FansTypes.toRegisterType(fansType);
    }

    public FansInfo(long fansId, long buyerId, int fansType, String registerType) {
        // A positive fansId keeps both ids as given. Otherwise a positive buyerId is copied into
        // both, so (0, 42, …) gives fansId 42 and buyerId 42. If neither is positive, both stay 0.
        if (fansId > 0) {
            this.fansId = fansId;
            this.buyerId = buyerId;
        } else if (buyerId > 0) {
            this.fansId = buyerId;
            this.buyerId = buyerId;
        }

        // A non-empty registerType is kept as given next to the given fansType, with no check that
        // they match; only a null or empty one is derived from fansType.
        if (!TextUtils.isEmpty(registerType)) {
            this.registerType = registerType;
            this.fansType = fansType;
        } else {
            this.fansType = fansType;
            this.registerType = FansTypes.toRegisterType(fansType);
        }
    }

    /**
     * @return 粉丝 id
     */
    public long getFansId() {
        return fansId;
    }

    /**
     * @return 会话 ID
     */
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * @return 粉丝 id 对用的 type
     * @see FansTypes
     */
    public int getFansType() {
        return fansType;
    }

    /**
     * @return 粉丝昵称
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @return 买家 id
     */
    public long getBuyerId() {
        return buyerId;
    }

    /**
     * @return 粉丝头像 url
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 注册类型为 youzan 或粉丝类型为对应 type 时返回 buyerId, 否则返回 fansId
     */
    public long getOmnipotentId() {
        // Either test is enough: registerType "youzan" with fansType 1 still gives buyerId, as
        // does the 0 fansType left by the no-argument constructor.
        return FansTypes.isYouzanType(registerType) || FansTypes.isYouzanFansType(fansType)
                ? buyerId : fansId;
    }

    /**
     * @return query parameter type
     */
    public String getIdType() {
        // Only fansType decides here, so registerType "youzan" with a fansType other than 0 gives
        // "fans_id" while getOmnipotentId returns buyerId.
        return FansTypes.isYouzanFansType(fansType) ? "buyer_id" : "fans_id";
    }

    public long getExternalId() {
        return externalId;
    }

    public void setExternalId(long externalId) {
        this.externalId = externalId;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public void setFansId(long fansId) {
        this.fansId = fansId;
    }

    /**
     * Also overwrites registerType, e.g. 9 sets "dazhanghao".
     */
    public void setFansType(int fansType) {
        this.fansType = fansType;
        this.registerType = FansTypes.toRegisterType(fansType);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Also overwrites fansType; a string without a mapping, such as "BULK_PURCHASE", sets it to
     * -1.
     */
    public void setRegisterType(String registerType) {
        this.registerType = registerType;
        this.fansType = FansTypes.toFansType(registerType);
    }

    @Override
    public String toString() {
        // nickname, avatar and externalId are left out of this text.
        return Objects.toStringHelper(this)
                .add("fansId", fansId)
                .add("buyerId", buyerId)
                .add("fansType", fansType)
                .add("conversationId", conversationId)
                .add("registerType", registerType)
                .toString();
    }

    /**
     * Parcelable
     */


    public static final Creator<FansInfo> CREATOR = new Creator<FansInfo>() {
        @Override
        public FansInfo createFromParcel(Parcel in) {
            return new FansInfo(in);
        }

        @Override
        public FansInfo[] newArray(int size) {
            return new FansInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads the fields back in exactly this order; reordering one
        // side without the other mixes up the values.
        dest.writeLong(fansId);
        dest.writeLong(buyerId);
        dest.writeLong(externalId);
        dest.writeString(conversationId);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(fansType);
        dest.writeString(registerType);
    }

    protected FansInfo(Parcel in) {
        fansId = in.readLong();
        buyerId = in.readLong();
        externalId = in.readLong();
        conversationId = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        fansType = in.readInt();
        registerType = in.readString();
    }
}
