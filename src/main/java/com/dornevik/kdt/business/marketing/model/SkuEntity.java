/*
 * Holds one SKU of a goods item, mapped by Gson from snake_case JSON keys, and passes it between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel share one field
 * order, starting with outerId, which differs from the declaration order. CREATOR calls that
 * constructor when the platform rebuilds an entity or asks for an array.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SkuEntity implements Parcelable{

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
     * sku的id
     */
    @SerializedName("sku_id")
    public long skuId;
    /**
     * 所属商品的num_iid
     */
    @SerializedName("num_iid")
    public long numIid;

    /**
     * 商品的sku列表展示名称
     */
    @SerializedName("properties_name")
    public String propertiesName;
    /**
     * 商品的sku在json下的展示名称
     */
    @SerializedName("properties_name_json")
    public String propertiesNameJson;
    /**
     * 商品的每个sku的商家编码
     */
    @SerializedName("outer_id")
    public String outerId;
    /**
     * 商品的sku库存
     */
    @SerializedName("quantity")
    public long quantity;
    /**
     * 商品的预扣库存
     */
    @SerializedName("with_hold_quantity")
    public long withHoldQuantity;
    /**
     * 商品的sku价格
     */
    @SerializedName("price")
    public float price;
    /**
     * 商品的sku的被创建时间
     */
    @SerializedName("created")
    public String created;

    /**
     * 商品的sku的被修改时间
     */
    @SerializedName("modified")
    public String modified;


    /**
     * Reads the ten values in exactly the order writeToParcel wrote them. A field added, removed
     * or moved in only one of the two methods shifts every later read onto the wrong value. This
     * is the only constructor declared, so code that builds an entity directly must supply a
     * Parcel.
     */
    public SkuEntity(Parcel parcel) {
        outerId = parcel.readString();
        skuId = parcel.readLong();
        numIid = parcel.readLong();
        quantity = parcel.readLong();
        propertiesName = parcel.readString();
        propertiesNameJson = parcel.readString();
        withHoldQuantity = parcel.readLong();
        price = parcel.readFloat();
        created = parcel.readString();
        modified = parcel.readString();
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
        // Written as a float to match both the field type and the readFloat in the constructor.
        // Changing one side to double alone would misalign every value read after it.
        dest.writeFloat(this.price);
        dest.writeString(this.created);
        dest.writeString(this.modified);
    }

}
