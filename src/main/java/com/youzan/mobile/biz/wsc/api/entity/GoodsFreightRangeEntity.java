/*
 * Carries one freight range from JSON (a first amount with its fee, an additional amount with its
 * fee, and a region description) and copies it through a Parcel. Gson maps first_amount to
 * firstNum and additional_amount to secondNum, so field names and JSON keys differ.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsFreightRangeEntity implements Parcelable {
    @SerializedName("first_amount")
    public int firstNum;
    @SerializedName("first_fee")
    public int firstFee;
    @SerializedName("additional_amount")
    public int secondNum;
    @SerializedName("additional_fee")
    public int secondFee;
    @SerializedName("regions_desc")
    public String regionsDesc;

    public GoodsFreightRangeEntity(int firstNum, int firstFee, int secondNum, int secondFee, String regionsDesc) {
        this.firstNum = firstNum;
        this.firstFee = firstFee;
        this.secondNum = secondNum;
        this.secondFee = secondFee;
        this.regionsDesc = regionsDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four ints come first, then regionsDesc; the Parcel constructor reads in this exact
        // order, so any change must be made in both places.
        dest.writeInt(this.firstNum);
        dest.writeInt(this.firstFee);
        dest.writeInt(this.secondNum);
        dest.writeInt(this.secondFee);
        dest.writeString(this.regionsDesc);
    }

    /**
     * Public, so a caller can rebuild an entity from a parcel positioned at its first int.
     */
    public GoodsFreightRangeEntity(Parcel in) {
        this.firstNum = in.readInt();
        this.firstFee = in.readInt();
        this.secondNum = in.readInt();
        this.secondFee = in.readInt();
        this.regionsDesc = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public GoodsFreightRangeEntity createFromParcel(Parcel in) {
            return new GoodsFreightRangeEntity(in);
        }

        @Override
        public GoodsFreightRangeEntity[] newArray(int size) {
            return new GoodsFreightRangeEntity[size];
        }
    };
}
