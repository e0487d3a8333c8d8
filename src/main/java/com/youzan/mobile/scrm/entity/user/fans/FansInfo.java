/*
 * Carries one fan's identity and profile, and keeps two views of the fan's kind in step: the
 * numeric fansType and the registerType string. Each setter and constructor converts one into the
 * other through FansTypes. getOmnipotentId and getIdType use that kind to choose which id, and
 * which id name, to send. The object moves between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.youzan.mobile.scrm.entity.user.fans;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.common.internal.Objects;

@SuppressWarnings("unused")
@Keep
public class FansInfo implements Parcelable {

  public static final Creator<FansInfo> CREATOR = new Creator<FansInfo>() {
    @Override public FansInfo createFromParcel(Parcel source) {
      return new FansInfo(source);
    }

    @Override public FansInfo[] newArray(int size) {
      return new FansInfo[size];
    }
  };

  private String avatar;

  private long buyerId;

  private String conversationId;

  private long externalId;

  private long fansId;

  private int fansType;

  private String nickname;

  private String phone;

  private String registerType;

  public FansInfo() {
  }

  public String getAvatar() {
    return avatar;
  }

  public long getBuyerId() {
    return buyerId;
  }

  public String getConversationId() {
    return conversationId;
  }

  public long getExternalId() {
    return externalId;
  }

  public long getFansId() {
    return fansId;
  }

  public int getFansType() {
    return fansType;
  }

  /**
   * Decided by fansType alone: 0 gives "buyer_id", and any other value gives "fans_id".
   */
  public String getIdType() {
    return FansTypes.isYouzanType(fansType) ? "buyer_id" : "fans_id";
  }

  public String getNickname() {
    return nickname;
  }

  /**
   * Either field can select buyerId, which matters when the four-argument constructor stored a
   * registerType that does not match fansType. Example: registerType "weixin" with fansType 1
   * returns fansId, while registerType "youzan" returns buyerId whatever fansType is.
   */
  public long getOmnipotentId() {
    if (FansTypes.isYouzanRegisterType(registerType) || FansTypes.isYouzanType(fansType)) {
      return buyerId;
    }
    return fansId;
  }

  public String getPhone() {
    return phone;
  }

  public String getRegisterType() {
    return registerType;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setBuyerId(long buyerId) {
    this.buyerId = buyerId;
  }

  public void setConversationId(String conversationId) {
    this.conversationId = conversationId;
  }

  public void setExternalId(long externalId) {
    this.externalId = externalId;
  }

  public void setFansId(long fansId) {
    this.fansId = fansId;
  }

  /**
   * Also rewrites registerType, and unlisted types collapse: setFansType(5) stores "open", and
   * parsing "open" back gives -1, not 5.
   */
  public void setFansType(int fansType) {
    this.fansType = fansType;
    registerType = FansTypes.toRegisterType(fansType);
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  /**
   * Also rewrites fansType; null or an unknown string gives -1.
   */
  public void setRegisterType(String registerType) {
    this.registerType = registerType;
    fansType = FansTypes.parseRegisterType(registerType);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public String toString() {
    return Objects.toStringHelper(this)
        .add("fansId", fansId)
        .add("buyerId", buyerId)
        .add("fansType", fansType)
        .add("conversationId", conversationId)
        .add("registerType", registerType)
        .toString();
  }

  /**
   * The field order here must match the Parcel constructor exactly; reordering either side puts
   * values into the wrong fields.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.fansId);
    dest.writeLong(this.buyerId);
    dest.writeLong(this.externalId);
    dest.writeString(this.conversationId);
    dest.writeString(this.avatar);
    dest.writeString(this.nickname);
    dest.writeInt(this.fansType);
    dest.writeString(this.registerType);
  }

  /**
   * One id fills both fansId and buyerId, so getOmnipotentId returns it whichever kind applies.
   */
  public FansInfo(long fansId, int fansType) {
    this.fansId = fansId;
    buyerId = fansId;
    this.fansType = fansType;
    registerType = FansTypes.toRegisterType(fansType);
  }

  public FansInfo(long fansId, String registerType) {
    this.fansId = fansId;
    buyerId = fansId;
    fansType = FansTypes.parseRegisterType(registerType);
    this.registerType = registerType;
  }

  /**
   * Type 0 is the kind FansTypes maps to "youzan".
   */
  public FansInfo(long buyerId) {
    this.buyerId = buyerId;
    fansId = buyerId;
    fansType = 0;
    registerType = FansTypes.toRegisterType(fansType);
  }

  /**
   * An id is taken only when it is positive: a positive fansId keeps both ids as given; otherwise
   * a positive buyerId fills both; if neither is positive, both stay 0. A non-empty registerType
   * is stored as given without being checked against fansType, and only a null or empty one is
   * derived from fansType. Example: (0, 42, 1, null) gives fansId = buyerId = 42 and registerType
   * "weixin".
   */
  public FansInfo(long fansId, long buyerId, int fansType, String registerType) {
    if (fansId > 0) {
      this.fansId = fansId;
      this.buyerId = buyerId;
    } else if (buyerId > 0) {
      this.fansId = buyerId;
      this.buyerId = buyerId;
    }

    if (!TextUtils.isEmpty(registerType)) {
      this.registerType = registerType;
      this.fansType = fansType;
    } else {
      this.fansType = fansType;
      this.registerType = FansTypes.toRegisterType(fansType);
    }
  }

  /**
   * Reads the fields in writeToParcel's order; CREATOR calls this when unparcelling.
   */
  protected FansInfo(Parcel in) {
    this.fansId = in.readLong();
    this.buyerId = in.readLong();
    this.externalId = in.readLong();
    this.conversationId = in.readString();
    this.avatar = in.readString();
    this.nickname = in.readString();
    this.fansType = in.readInt();
    this.registerType = in.readString();
  }
}
