/*
 * Holds one retail price-limit record, filled by Gson and parceled as a value inside
 * GoodsListEntity's price-limit map. writeToParcel and the Parcel constructor handle cost, min,
 * max, costDiscount and originCost in the same order, so any change to one must be made to the
 * other.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsPriceLimitEntity implements Parcelable {

    /**
     * cost and originCost stay as the strings received, while min and max are doubles; nothing
     * here relates them to each other.
     */
    @SerializedName("cost")
    public String cost;
    @SerializedName("min")
    public double min;
    @SerializedName("max")
    public double max;
    @SerializedName("cost_discount")
    public int costDiscount;
    @SerializedName("origin_cost")
    public String originCost;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cost);
        dest.writeDouble(this.min);
        dest.writeDouble(this.max);
        dest.writeInt(this.costDiscount);
        dest.writeString(this.originCost);
    }

    public GoodsPriceLimitEntity() {
    }

    protected GoodsPriceLimitEntity(Parcel in) {
        this.cost = in.readString();
        this.min = in.readDouble();
        this.max = in.readDouble();
        this.costDiscount = in.readInt();
        this.originCost = in.readString();
    }

    /**
     * GoodsListEntity reaches this through readParcelable, which looks up the CREATOR after
     * reading the class name.
     */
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
