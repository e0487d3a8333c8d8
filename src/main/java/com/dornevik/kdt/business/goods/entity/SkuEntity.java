/*
 * Describes one SKU of a goods item as Gson parses it, keyed by sku_id and linked to its item by
 * num_iid, and carries it across Android components as a Parcelable. writeToParcel and the parcel
 * constructor move the twelve fields in one fixed order. A field added to one of them must be
 * added to the other at the same position. Stock figures are longs while weight and stockLocked
 * are ints, and the parcel calls match those widths.
 */
package com.dornevik.kdt.business.goods.entity;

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
    @SerializedName("properties_name")
    public String propertiesName;
    @SerializedName("properties_name_json")
    public String propertiesNameJson;
    @SerializedName("with_hold_quantity")
    public long withHoldQuantity;
    @SerializedName("price")
    public double price;
    @SerializedName("weight")
    public int weight;
    @SerializedName("created")
    public String created;
    @SerializedName("modified")
    public String modified;
    @SerializedName("stock_locked")
    public int stockLocked;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.outerId);
        dest.writeLong(this.skuId);
        dest.writeLong(this.numIid);
        dest.writeLong(this.quantity);
        dest.writeString(this.propertiesName);
        dest.writeString(this.propertiesNameJson);
        dest.writeLong(this.withHoldQuantity);
        dest.writeDouble(this.price);
        dest.writeInt(this.weight);
        dest.writeString(this.created);
        dest.writeString(this.modified);
        dest.writeInt(this.stockLocked);
    }

    public SkuEntity() {
    }

    /**
     * Each read mirrors the write at the same position: readLong for longs, readInt for weight and
     * stockLocked, and readString for the strings, which come back null if they were written as
     * null.
     */
    protected SkuEntity(Parcel in) {
        this.outerId = in.readString();
        this.skuId = in.readLong();
        this.numIid = in.readLong();
        this.quantity = in.readLong();
        this.propertiesName = in.readString();
        this.propertiesNameJson = in.readString();
        this.withHoldQuantity = in.readLong();
        this.price = in.readDouble();
        this.weight = in.readInt();
        this.created = in.readString();
        this.modified = in.readString();
        this.stockLocked = in.readInt();
    }

    public static final Creator<SkuEntity> CREATOR
            = new Creator<SkuEntity>() {
        @Override
        public SkuEntity createFromParcel(Parcel source) {
            return new SkuEntity(source);
        }

        @Override
        public SkuEntity[] newArray(int size) {
            return new SkuEntity[size];
        }
    };
}
