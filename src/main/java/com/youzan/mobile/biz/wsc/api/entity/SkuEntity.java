/*
 * Holds one SKU record parsed by Gson from snake-case JSON and carries it between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle thirteen fields in one shared order,
 * so any new field must be added at the same position in both.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkuEntity implements Parcelable{

    @SerializedName("outer_id")
    public String outerId;
    @SerializedName("sku_id")
    public long skuId;
    @SerializedName("num_iid")
    public long numIid;
    @SerializedName("quantity")
    public long quantity;
    /**
     * Unlike its neighbours, this field is read from the camel-case key "parentQuantity".
     */
    @SerializedName("parentQuantity")
    public long parentQuantity;
    @SerializedName("properties_name")
    public String propertiesName;
    /**
     * The properties arrive both as a plain string and as a JSON string; neither is parsed here.
     */
    @SerializedName("properties_name_json")
    public String propertiesNameJson;
    @SerializedName("with_hold_quantity")
    public long withHoldQuantity;
    /**
     * Held as a double, so the price goes through the parcel with writeDouble and readDouble.
     */
    @SerializedName("price")
    public double price;
    @SerializedName("weight")
    public int weight;
    /**
     * Timestamps stay as the raw strings from the JSON and are not parsed.
     */
    @SerializedName("created")
    public String created;
    @SerializedName("modified")
    public String modified;
    @SerializedName("stock_locked")
    public int stockLocked;

    @SerializedName("catering")
    public CateringSku cateringSku;

    public SkuEntity() {
    }

    /**
     * Reads strings, longs, one double and ints in the exact order writeToParcel writes them.
     */
    protected SkuEntity(Parcel in) {
        this.outerId = in.readString();
        this.skuId = in.readLong();
        this.numIid = in.readLong();
        this.quantity = in.readLong();
        this.parentQuantity = in.readLong();
        this.propertiesName = in.readString();
        this.propertiesNameJson = in.readString();
        this.withHoldQuantity = in.readLong();
        this.price = in.readDouble();
        this.weight = in.readInt();
        this.created = in.readString();
        this.modified = in.readString();
        this.stockLocked = in.readInt();
    }

    public static final Creator<SkuEntity> CREATOR = new Creator<SkuEntity>() {
        @Override
        public SkuEntity createFromParcel(Parcel source) {
            return new SkuEntity(source);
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

    /**
     * The order is outerId, skuId, numIid, quantity, parentQuantity, both property strings,
     * withHoldQuantity, price, weight, created, modified, stockLocked.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.outerId);
        dest.writeLong(this.skuId);
        dest.writeLong(this.numIid);
        dest.writeLong(this.quantity);
        dest.writeLong(this.parentQuantity);
        dest.writeString(this.propertiesName);
        dest.writeString(this.propertiesNameJson);
        dest.writeLong(this.withHoldQuantity);
        dest.writeDouble(this.price);
        dest.writeInt(this.weight);
        dest.writeString(this.created);
        dest.writeString(this.modified);
        dest.writeInt(this.stockLocked);
    }
}
