/*
 * Refund rules of an e-card, mapped by Gson and nested inside ECardEntity's parcel. The two ints
 * and the long period are written and read in one fixed order; the period must use writeLong and
 * readLong as a pair.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ECardRefundEntity implements Parcelable {

  @SerializedName("is_support_ecard_refund")
  public int isSupportEcardRefund;
  @SerializedName("refund_type")
  public int refundType;
  @SerializedName("period_mill_seconds")
  public long periodMillSeconds;

  public ECardRefundEntity(Parcel in) {
    this.isSupportEcardRefund = in.readInt();
    this.refundType = in.readInt();
    this.periodMillSeconds = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.isSupportEcardRefund);
    dest.writeInt(this.refundType);
    dest.writeLong(this.periodMillSeconds);
  }

  public static final Creator<ECardRefundEntity> CREATOR = new Creator<ECardRefundEntity>() {
    @Override
    public ECardRefundEntity createFromParcel(Parcel source) {
      return new ECardRefundEntity(source);
    }

    @Override
    public ECardRefundEntity[] newArray(int size) {
      return new ECardRefundEntity[size];
    }
  };
}
