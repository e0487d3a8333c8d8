/*
 * Carries one goods entry, read from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, because a Parcel holds only values and no names. CREATOR is what the platform calls to
 * rebuild single instances and arrays.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SimpleGoodsModel implements Parcelable{


    @SerializedName("pic_thumb_url")
    public String picThumbUrl;
    /**
     * 销量
     */
    public long soldNum;

    /**
     * 库存
     */
    public long num;

    /**
     * 商品名称
     */
    public String title;

    /**
     * 价格
     */
    public double price;

    /**
     * 商品id
     */
    @SerializedName("num_iid")
    public long numIid;

    /**
     * 被锁定
     */
    @SerializedName("is_lock")
    public boolean isLock;

    public SimpleGoodsModel() {

    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picThumbUrl);
        dest.writeLong(this.soldNum);
        dest.writeLong(this.num);
        dest.writeString(this.title);
        dest.writeDouble(this.price);
        dest.writeLong(this.numIid);
        // The flag travels as one byte, 1 for true and 0 for false, and the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
    }

    protected SimpleGoodsModel(Parcel in) {
        this.picThumbUrl = in.readString();
        this.soldNum = in.readLong();
        this.num = in.readLong();
        this.title = in.readString();
        this.price = in.readDouble();
        this.numIid = in.readLong();
        this.isLock = in.readByte() != 0;
    }

    public static final Creator<SimpleGoodsModel> CREATOR = new Creator<SimpleGoodsModel>() {
        @Override
        public SimpleGoodsModel createFromParcel(Parcel source) {
            return new SimpleGoodsModel(source);
        }

        @Override
        public SimpleGoodsModel[] newArray(int size) {
            return new SimpleGoodsModel[size];
        }
    };
}
