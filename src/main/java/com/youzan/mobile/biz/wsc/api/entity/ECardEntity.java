/*
 * E-card settings of a goods item, mapped by Gson from snake_case keys and passed as a Parcelable.
 * The Parcel constructor and writeToParcel handle the fields in the same order, which is not the
 * declaration order: the refund entity, declared in the middle, is written and read last. The two
 * booleans travel as single bytes.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ECardEntity implements Parcelable {

  @SerializedName("validity_type")
  public int validityType;
  @SerializedName("item_validity_day")
  public int itemValidityDay;
  @SerializedName("update_we_chat_bag")
  public boolean updateWechatBag;
  @SerializedName("card_color")
  public String cardColor;
  @SerializedName("card_title")
  public String cardTitle;
  @SerializedName("use_address")
  public String useAddres;
  @SerializedName("card_service_tel_code")
  public String cardServiceTelCode;
  @SerializedName("card_service_tel")
  public String cardServiceTel;
  @SerializedName("instructions")
  public String instructions;
  @SerializedName("item_validity_end")
  public String itemValidityEnd;
  @SerializedName("item_validity_start")
  public String itemValidityStart;
  @SerializedName("e_card_refund")
  public ECardRefundEntity eCardRefundEntity;
  @SerializedName("effective_delay_hours")
  public int effectiveDelayHours;
  @SerializedName("effective_type")
  public int effectiveType;
  @SerializedName("holidays_available")
  public boolean holidaysAvailable;
  @SerializedName("code_type")
  public int codeType;
  @SerializedName("item_pre_order_time")
  public String itemPreOrderTime;

  public ECardEntity(Parcel in) {
    this.validityType = in.readInt();
    this.itemValidityDay = in.readInt();
    // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false, so true
    // goes in as 1 and comes back true.
    this.updateWechatBag = in.readByte() != 0;
    this.cardColor = in.readString();
    this.cardTitle = in.readString();
    this.useAddres = in.readString();
    this.cardServiceTelCode = in.readString();
    this.cardServiceTel = in.readString();
    this.instructions = in.readString();
    this.itemValidityEnd = in.readString();
    this.itemValidityStart = in.readString();
    this.effectiveDelayHours = in.readInt();
    this.effectiveType = in.readInt();
    this.holidaysAvailable = in.readByte() != 0;
    this.codeType = in.readInt();
    this.itemPreOrderTime = in.readString();
    // readValue needs ECardRefundEntity's class loader to rebuild the nested Parcelable that
    // writeValue stored with its class name.
    this.eCardRefundEntity = (ECardRefundEntity) in.readValue(ECardRefundEntity.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.validityType);
    dest.writeInt(this.itemValidityDay);
    dest.writeByte(this.updateWechatBag ? (byte) 1 : (byte) 0);
    dest.writeString(this.cardColor);
    dest.writeString(this.cardTitle);
    dest.writeString(this.useAddres);
    dest.writeString(this.cardServiceTelCode);
    dest.writeString(this.cardServiceTel);
    dest.writeString(this.instructions);
    dest.writeString(this.itemValidityEnd);
    dest.writeString(this.itemValidityStart);
    dest.writeInt(this.effectiveDelayHours);
    dest.writeInt(this.effectiveType);
    dest.writeByte(this.holidaysAvailable ? (byte) 1 : (byte) 0);
    dest.writeInt(this.codeType);
    dest.writeString(this.itemPreOrderTime);
    // writeValue also accepts null, and readValue then returns null for the refund entity.
    dest.writeValue(this.eCardRefundEntity);
  }

  public static final Creator<ECardEntity> CREATOR = new Creator<ECardEntity>() {
    @Override
    public ECardEntity createFromParcel(Parcel source) {
      return new ECardEntity(source);
    }

    @Override
    public ECardEntity[] newArray(int size) {
      return new ECardEntity[size];
    }
  };
}
