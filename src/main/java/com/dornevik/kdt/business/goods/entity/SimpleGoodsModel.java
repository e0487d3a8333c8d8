/*
 * Holds a compact goods record that Gson fills from JSON and Android passes between components as
 * a Parcelable. Three fields take their JSON keys from @SerializedName, and the rest match by
 * field name. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them. equals and hashCode cover the same seven fields, so instances work as keys in hash-based
 * collections.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SimpleGoodsModel implements Parcelable {
    @SerializedName("pic_thumb_url")
    public String picThumbUrl;
    public long soldNum;
    public long num;
    public String title;
    public double price;
    @SerializedName("num_iid")
    public long numIid;
    @SerializedName("is_lock")
    public boolean isLock;

    public SimpleGoodsModel(){

    }

    /**
     * Reads back in writeToParcel's order; a mismatch would shift every later value into the wrong
     * field.
     */
    protected SimpleGoodsModel(Parcel in) {
        picThumbUrl = in.readString();
        soldNum = in.readLong();
        num = in.readLong();
        title = in.readString();
        price = in.readDouble();
        numIid = in.readLong();
        // The boolean travels as a byte, so any nonzero byte reads as true.
        isLock = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picThumbUrl);
        dest.writeLong(soldNum);
        dest.writeLong(num);
        dest.writeString(title);
        dest.writeDouble(price);
        dest.writeLong(numIid);
        dest.writeByte((byte) (isLock ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<SimpleGoodsModel> CREATOR = new Creator<SimpleGoodsModel>() {
        @Override
        public SimpleGoodsModel createFromParcel(Parcel in) {
            return new SimpleGoodsModel(in);
        }

        @Override
        public SimpleGoodsModel[] newArray(int size) {
            return new SimpleGoodsModel[size];
        }
    };

    @Override
    public int hashCode() {
        int result = picThumbUrl != null ? picThumbUrl.hashCode() : 0;
        // Each long is folded to 32 bits by XOR of its high and low halves: for 4294967297 that is
        // 4294967297 ^ 1 = 4294967296, which casts to 0.
        result = 31 * result + (int) (numIid ^ (numIid >>> 32));
        result = 31 * result + (int) (num ^ (num >>> 32));
        result = 31 * result + (int) (soldNum ^ (soldNum >>> 32));
        long temp;
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isLock ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain one.
        if (o == null || getClass() != o.getClass()) return false;

        SimpleGoodsModel that = (SimpleGoodsModel) o;

        if (numIid != that.numIid) return false;
        if (num != that.num) return false;
        if (soldNum != that.soldNum) return false;
        if (price != that.price) return false;
        if (isLock != that.isLock) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return picThumbUrl != null ? picThumbUrl.equals(that.picThumbUrl) : that.picThumbUrl == null;

    }
}
