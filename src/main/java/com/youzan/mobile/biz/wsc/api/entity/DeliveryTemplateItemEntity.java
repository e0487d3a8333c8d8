/*
 * Delivery template record mapped by Gson and also passed as a Parcelable. Its 13 fields are
 * written and read in declaration order, so a new field must be added at the same position in both
 * writeToParcel and the Parcel constructor. @Keep stops shrinking from removing or renaming it.
 * The convenience constructor fills only id, name and postFee.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DeliveryTemplateItemEntity implements Parcelable {

  public long id;

  @SerializedName("kdt_id")
  public long kdtId;

  public String name;

  @SerializedName("pay_type")
  public String payType;

  @SerializedName("valuation_type")
  public int valuationType;

  @SerializedName("valuation_rules")
  public List<GoodsFreightRangeEntity> valuationRules;

  @SerializedName("is_copy_of")
  public String isCopyOf;

  @SerializedName("is_free_delivery")
  public String isFreeDelivery;

  @SerializedName("use_count")
  public String useCount;

  @SerializedName("created_at")
  public String createdAt;

  @SerializedName("updated_at")
  public String updatedAt;

  @SerializedName("deleted_at")
  public String deletedAt;

  /**
   * Has no SerializedName, so Gson maps it from a key spelled postFee.
   */
  public String postFee;
  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeLong(this.kdtId);
    dest.writeString(this.name);
    dest.writeString(this.payType);
    dest.writeInt(this.valuationType);
    // A null rule list is written as a marker and read back as null by createTypedArrayList.
    dest.writeTypedList(this.valuationRules);
    dest.writeString(this.isCopyOf);
    dest.writeString(this.isFreeDelivery);
    dest.writeString(this.useCount);
    dest.writeString(this.createdAt);
    dest.writeString(this.updatedAt);
    dest.writeString(this.deletedAt);
    dest.writeString(this.postFee);
  }

  protected DeliveryTemplateItemEntity(Parcel in) {
    this.id = in.readLong();
    this.kdtId = in.readLong();
    this.name = in.readString();
    this.payType = in.readString();
    this.valuationType = in.readInt();
    this.valuationRules = in.createTypedArrayList(GoodsFreightRangeEntity.CREATOR);
    this.isCopyOf = in.readString();
    this.isFreeDelivery = in.readString();
    this.useCount = in.readString();
    this.createdAt = in.readString();
    this.updatedAt = in.readString();
    this.deletedAt = in.readString();
    this.postFee = in.readString();
  }

  public static final Creator<DeliveryTemplateItemEntity> CREATOR = new Creator<DeliveryTemplateItemEntity>() {
    @Override public DeliveryTemplateItemEntity createFromParcel(Parcel source) {
      return new DeliveryTemplateItemEntity(source);
    }

    @Override public DeliveryTemplateItemEntity[] newArray(int size) {
      return new DeliveryTemplateItemEntity[size];
    }
  };

  /**
   * Leaves the other fields at their defaults: kdtId and valuationType 0, the rest null.
   */
  public DeliveryTemplateItemEntity(long id, String name, String postFee) {
    this.id = id;
    this.name = name;
    this.postFee = postFee;
  }
}
