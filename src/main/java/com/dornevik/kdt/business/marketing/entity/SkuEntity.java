/*
 * Holds one SKU of a goods item. Gson fills it from JSON, and it is parcelled inside
 * GoodsListEntity's skus list. The public Parcel constructor is also called directly by
 * GoodsListEntity.toSkuInfo, which writes values in this constructor's read order. Reordering the
 * reads therefore breaks toSkuInfo as well as writeToParcel.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkuEntity implements Parcelable {
    @SerializedName("outer_id")
    public String outerId;
    @SerializedName("sku_id")
    public long skuId;
    @SerializedName("num_iid")
    public long numIid;
    @SerializedName("quantity")
    public long quantity;
    /**
     * GoodsListEntity.isMultiSKUs looks for ";" in this value on the first SKU.
     */
    @SerializedName("properties_name")
    public String propertiesName;

    @SerializedName("properties_name_json")
    public String propertiesNameJson;
    @SerializedName("with_hold_quantity")
    public long withHoldQuantity;

    /**
     * Kept as a float, while GoodsListEntity.price is a double; toSkuInfo narrows one to the
     * other.
     */
    @SerializedName("price")
    public float price;

    @SerializedName("created")
    public String created;

    @SerializedName("modified")
    public String modified;

    /**
     * Reads fields in exactly the order writeToParcel writes them, and in the order toSkuInfo
     * fabricates them.
     */
    public SkuEntity(Parcel in) {
        outerId = in.readString();
        skuId = in.readLong();
        numIid = in.readLong();
        quantity = in.readLong();
        propertiesName = in.readString();
        propertiesNameJson = in.readString();
        withHoldQuantity = in.readLong();
        price = in.readFloat();
        created = in.readString();
        modified = in.readString();
    }

    public static final Creator<SkuEntity> CREATOR = new Creator<SkuEntity>() {
        @Override
        public SkuEntity createFromParcel(Parcel in) {
            return new SkuEntity(in);
        }

        @Override
        public SkuEntity[] newArray(int size) {
            return new SkuEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outerId);
        dest.writeLong(skuId);
        dest.writeLong(numIid);
        dest.writeLong(quantity);
        dest.writeString(propertiesName);
        dest.writeString(propertiesNameJson);
        dest.writeLong(withHoldQuantity);
        dest.writeFloat(price);
        dest.writeString(created);
        dest.writeString(modified);
    }
}
