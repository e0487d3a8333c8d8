/*
 * Carries one SKU's price, quantity, weight and outer ID, filled by Gson from snake_case keys and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order, because a parcel holds only raw values with no field
 * names.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkuProperty implements Parcelable {

    @SerializedName("sku_price")
    public String skuPrice;

    @SerializedName("sku_quantity")
    public String skuQuantity;

    /**
     * Primitive float, so a missing sku_weight key leaves 0 rather than null.
     */
    @SerializedName("sku_weight")
    public float skuWeight;

    @SerializedName("sku_outer_id")
    public String skuOuterId;

    public SkuProperty() {
    }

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

    protected SkuProperty(Parcel in) {
        this.skuPrice = in.readString();
        this.skuQuantity = in.readString();
        this.skuWeight = in.readFloat();
        this.skuOuterId = in.readString();
    }

    public static final Creator<SkuProperty> CREATOR = new Creator<SkuProperty>() {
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
