/*
 * Parcelable data for sharing a product: an id and a price as strings plus an int QR-code type,
 * written and read in that order.
 */
package com.dornevik.kdt.business.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 商品分享数据类
 */
@Keep
public class ShareGoodModel implements Parcelable {

    public String goodId;

    public String price;

    /**
     * Stays 0 when a constructor without this argument is used.
     */
    public int qrcodeType;

    public ShareGoodModel(String goodId, String price) {
        this.goodId = goodId;
        this.price = price;
    }

    public ShareGoodModel(String goodId, String price, int qrcodeType) {
        this.goodId = goodId;
        this.price = price;
        this.qrcodeType = qrcodeType;
    }

    /**
     * Creates a model that carries only the QR-code type; goodId and price stay null.
     */
    public ShareGoodModel(int qrcodeType) {
        this.qrcodeType = qrcodeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodId);
        dest.writeString(this.price);
        // The order goodId, price, qrcodeType must match the Parcel constructor below, since a
        // parcel holds no field names.
        dest.writeInt(this.qrcodeType);
    }

    protected ShareGoodModel(Parcel in) {
        this.goodId = in.readString();
        this.price = in.readString();
        this.qrcodeType = in.readInt();
    }

    public static final Creator<ShareGoodModel> CREATOR = new Creator<ShareGoodModel>() {
        @Override
        public ShareGoodModel createFromParcel(Parcel source) {
            return new ShareGoodModel(source);
        }

        @Override
        public ShareGoodModel[] newArray(int size) {
            return new ShareGoodModel[size];
        }
    };

}
