/*
 * Carries SKU price, quantity, weight and outer id as parsed by Gson, and passes them between
 * Android components as a Parcelable.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkuProperty implements Parcelable {

    /**
     * Price and quantity are kept as strings, so callers must parse them before doing arithmetic.
     */
    @SerializedName("sku_price")
    public String skuPrice;
    @SerializedName("sku_quantity")
    public String skuQuantity;
    @SerializedName("sku_weight")
    public float skuWeight;
    @SerializedName("sku_outer_id")
    public String skuOuterId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skuPrice);
        dest.writeString(this.skuQuantity);
        dest.writeFloat(this.skuWeight);
        dest.writeString(this.skuOuterId);
    }

    public SkuProperty() {
    }

    /**
     * Reads the four fields back in the order writeToParcel writes them; skuWeight is the only
     * float.
     */
    protected SkuProperty(Parcel in) {
        this.skuPrice = in.readString();
        this.skuQuantity = in.readString();
        this.skuWeight = in.readFloat();
        this.skuOuterId = in.readString();
    }

    public static final Creator<SkuProperty> CREATOR
            = new Creator<SkuProperty>() {
        @Override
        public SkuProperty createFromParcel(Parcel source) {
            return new SkuProperty(source);
        }

        @Override
        public SkuProperty[] newArray(int size) {
            return new SkuProperty[size];
        }
    };
}
