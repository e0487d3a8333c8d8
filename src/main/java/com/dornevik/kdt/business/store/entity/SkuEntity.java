/*
 * Holds one SKU as read by Gson from snake_case JSON and passes it between components as a
 * Parcelable. Its ten fields are written in writeToParcel and read back in the public Parcel
 * constructor in the same order, and CREATOR lets Android rebuild instances from a Parcel.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkuEntity implements Parcelable {
    /**
     * 外部编号
     */
    @SerializedName(value = "outer_id")
    public String outerId;
    /**
     * sku的数值型ID
     */
    @SerializedName(value = "sku_id")
    public long skuId;
    /**
     * 这个sku所对应商品数值ID
     */
    @SerializedName(value = "num_iid")
    public long numIid;
    /**
     * sku的数量
     */
    @SerializedName(value = "quantity")
    public long quantity;
    /**
     * 规格名称
     */
    @SerializedName(value = "properties_name")
    public String propertiesName;
    /**
     * 规格名称，返回json格式
     */
    @SerializedName(value = "properties_name_json")
    public String propertiesNameJson;
    /**
     * 拍下未付款时锁定的库存
     */
    @SerializedName(value = "with_hold_quantity")
    public long withHoldQuantity;
    /**
     * sku的销售价格
     */
    @SerializedName(value = "price")
    public float price;
    /**
     * 创建时间
     */
    @SerializedName(value = "created")
    public String created;
    /**
     * 修改时间
     */
    @SerializedName(value = "modified")
    public String modified;


    /**
     * Android finds this static field by the name CREATOR, and createFromParcel delegates to the
     * public Parcel constructor.
     */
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

    /**
     * Reads in write order: a String, three longs, two Strings, a long, a float and two Strings.
     * Any mismatch with writeToParcel would misread every later value.
     */
    public SkuEntity(Parcel in) {
        this.outerId = in.readString();
        this.skuId = in.readLong();
        this.numIid = in.readLong();
        this.quantity = in.readLong();
        this.propertiesName = in.readString();
        this.propertiesNameJson = in.readString();
        this.withHoldQuantity = in.readLong();
        this.price = in.readFloat();
        this.created = in.readString();
        this.modified = in.readString();
    }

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
        // price is written with writeFloat and must be read with readFloat. Switching either side
        // to double would change the byte layout and break every read after it.
        dest.writeFloat(this.price);
        dest.writeString(this.created);
        dest.writeString(this.modified);
    }
}
