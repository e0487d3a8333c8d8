/*
 * Carries a goods price range and cost data parsed by Gson, and parcels them so they can pass
 * between Android components. writeToParcel and the Parcel constructor share one field order.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsPriceLimitEntity implements Parcelable {

    @SerializedName("cost")
    public String cost;

    /**
     * min and max are doubles, while cost and originCost stay strings as sent, so no parsing or
     * range check happens here.
     */
    @SerializedName("min")
    public double min;

    @SerializedName("max")
    public double max;

    @SerializedName("origin_cost")
    public String originCost;

    @SerializedName("cost_discount")
    public int costDiscount;

    public GoodsPriceLimitEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // costDiscount is written before originCost, which differs from the declaration order. The
        // Parcel constructor reads them in the same swapped order, so any new field must go in at
        // the same position in both methods.
        dest.writeString(this.cost);
        dest.writeDouble(this.min);
        dest.writeDouble(this.max);
        dest.writeInt(this.costDiscount);
        dest.writeString(this.originCost);
    }

    protected GoodsPriceLimitEntity(Parcel in) {
        this.cost = in.readString();
        this.min = in.readDouble();
        this.max = in.readDouble();
        this.costDiscount = in.readInt();
        this.originCost = in.readString();
    }

    public static final Creator<GoodsPriceLimitEntity> CREATOR = new Creator<GoodsPriceLimitEntity>() {
        @Override
        public GoodsPriceLimitEntity createFromParcel(Parcel source) {
            return new GoodsPriceLimitEntity(source);
        }

        @Override
        public GoodsPriceLimitEntity[] newArray(int size) {
            return new GoodsPriceLimitEntity[size];
        }
    };
}
