/*
 * Holds one SKU of a goods item, with its ids, names, images, prices, stock, barcode and weight,
 * and passes it between components as a Parcelable. Equality and hashing use skuId alone, so lists
 * and sets treat two instances with the same skuId as one SKU. The write and read sides share one
 * field order, and the nullable weight and originalPrice each get a presence byte before them.
 */
package com.youzan.mobile.biz.retail.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsSKUVO implements Parcelable {

    public static final Creator<GoodsSKUVO> CREATOR = new Creator<GoodsSKUVO>() {
        @Override
        public GoodsSKUVO createFromParcel(Parcel source) {
            return new GoodsSKUVO(source);
        }

        @Override
        public GoodsSKUVO[] newArray(int size) {
            return new GoodsSKUVO[size];
        }
    };
    private boolean isDefault;
    private long skuId;
    private String skuName;
    private String skuCode;
    private long goodsId;
    private String specText;
    private String imageUrl;
    private String skuImageUrl;
    /**
     * Boxed, unlike most numeric fields here, so an absent weight stays null and is parceled as a
     * single 0 byte.
     */
    private Long weight;
    private long price;
    private Long originalPrice;
    private long costPrice;
    private long stock;
    private String barcode;
    private long updatedAt;


    public GoodsSKUVO() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || GoodsSKUVO.class != o.getClass()) {
            return false;
        }
        GoodsSKUVO that = (GoodsSKUVO) o;
        return skuId == that.skuId;
    }

    /**
     * Folds the 64-bit id into an int by XORing its high and low halves: for skuId = 2^32 + 5 the
     * halves are 1 and 5, giving 4.
     */
    @Override
    public int hashCode() {
        return (int) (skuId ^ (skuId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written, but originalPrice, skuImageUrl, updatedAt and isDefault come after
     * barcode rather than in declaration order, and the constructor must keep this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.skuId);
        dest.writeString(this.skuName);
        dest.writeString(this.skuCode);
        dest.writeLong(this.goodsId);
        dest.writeString(this.specText);
        dest.writeString(this.imageUrl);
        if (this.weight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.weight);
        }
        dest.writeLong(this.price);
        dest.writeLong(this.costPrice);
        dest.writeLong(this.stock);
        dest.writeString(this.barcode);

        if (this.originalPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.originalPrice);
        }
        dest.writeString(this.skuImageUrl);
        dest.writeLong(this.updatedAt);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    protected GoodsSKUVO(Parcel in) {
        this.skuId = in.readLong();
        this.skuName = in.readString();
        this.skuCode = in.readString();
        this.goodsId = in.readLong();
        this.specText = in.readString();
        this.imageUrl = in.readString();
        if (in.readByte() == 0) {
            this.weight = null;
        } else {
            this.weight = in.readLong();
        }
        this.price = in.readLong();
        this.costPrice = in.readLong();
        this.stock = in.readLong();
        this.barcode = in.readString();
        if (in.readByte() == 0) {
            this.originalPrice = null;
        } else {
            this.originalPrice = in.readLong();
        }
        this.skuImageUrl = in.readString();
        this.updatedAt = in.readLong();
        this.isDefault = in.readByte() != 0;
    }
}
