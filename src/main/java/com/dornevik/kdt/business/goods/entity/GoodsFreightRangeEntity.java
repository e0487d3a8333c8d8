/*
 * Holds one shipping fee rule, made of first amount and fee, additional amount and fee, and a
 * region description. Gson reads it from JSON, and DeliveryTemplateItemEntity keeps a list of
 * these, writing and rebuilding them through this class's Parcelable methods.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsFreightRangeEntity implements Parcelable {
    /**
     * firstNum and secondNum map to the first_amount and additional_amount keys only through these
     * annotations, not by their names.
     */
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

    public GoodsFreightRangeEntity(Parcel in) {
        firstNum = in.readInt();
        firstFee = in.readInt();
        secondNum = in.readInt();
        secondFee = in.readInt();
        regionsDesc = in.readString();
    }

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
        dest.writeInt(this.firstNum);
        dest.writeInt(this.firstFee);
        dest.writeInt(this.secondNum);
        dest.writeInt(this.secondFee);
        dest.writeString(this.regionsDesc);
    }

    /**
     * CREATOR is a raw Parcelable.Creator; DeliveryTemplateItemEntity passes it to
     * createTypedArrayList, which depends on createFromParcel returning GoodsFreightRangeEntity
     * objects as it does.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public GoodsFreightRangeEntity createFromParcel(Parcel source) {
            return new GoodsFreightRangeEntity(source);
        }

        @Override
        public GoodsFreightRangeEntity[] newArray(int size) {
            return new GoodsFreightRangeEntity[size];
        }
    };
}
