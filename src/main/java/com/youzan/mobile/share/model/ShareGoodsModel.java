/*
 * Parcelable goods details for a share: id, price text, QR code type, alias and a flag for fixed
 * price wording. Constructors fill different subsets, so unset strings stay null, qrcodeType
 * defaults to 0 and the flag to false.
 */
package com.youzan.mobile.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShareGoodsModel implements Parcelable {
    public String goodId;
    public String price;
    public int qrcodeType;
    public String alias;
    //是否使用固定价格文案
    public boolean isUseFixedPrice = false;

    public ShareGoodsModel(String goodId, String price) {
        this.goodId = goodId;
        this.price = price;
    }


    /**
     * Wire order is goodId, price, qrcodeType, alias, then the flag as a byte; the Parcel
     * constructor reads this exact sequence, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodId);
        dest.writeString(this.price);
        dest.writeInt(this.qrcodeType);
        dest.writeString(this.alias);
        dest.writeByte((byte) (this.isUseFixedPrice ? 1 : 0));
    }

    public ShareGoodsModel(String goodId, String price, String alias) {
        this.goodId = goodId;
        this.price = price;
        this.alias = alias;
    }

    public ShareGoodsModel(String goodId, String price, int qrcodeType) {
        this.goodId = goodId;
        this.price = price;
        this.qrcodeType = qrcodeType;
    }

    /**
     * QR-type-only form: goodId, price and alias stay null.
     */
    public ShareGoodsModel(int qrcodeType) {
        this.qrcodeType = qrcodeType;
    }

    /**
     * Reads in write order; any non-zero byte restores isUseFixedPrice as true.
     */
    protected ShareGoodsModel(Parcel in) {
        this.goodId = in.readString();
        this.price = in.readString();
        this.qrcodeType = in.readInt();
        this.alias = in.readString();
        this.isUseFixedPrice = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory through which Parcel readers rebuild instances.
     */
    public static final Creator<ShareGoodsModel> CREATOR = new Creator<ShareGoodsModel>() {
        @Override
        public ShareGoodsModel createFromParcel(Parcel source) {
            return new ShareGoodsModel(source);
        }

        @Override
        public ShareGoodsModel[] newArray(int size) {
            return new ShareGoodsModel[size];
        }
    };
}
