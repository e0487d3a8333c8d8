/*
 * Holds a goods summary parsed by Gson and passed between components as a Parcelable, with value
 * equality over all seven fields. equals and hashCode look at the same fields. The two parcel
 * methods write and read them in one shared order.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SimpleGoodsModel implements Parcelable {

    public String title;

    public long num;

    @SerializedName("num_iid")
    public long numIid;

    @SerializedName("pic_thumb_url")
    public String picThumbUrl;

    public double price;

    public long soldNum;

    @SerializedName("is_lock")
    public boolean isLock;

    /**
     * Compares the exact class, so a subclass instance never equals a SimpleGoodsModel. Primitives
     * are compared with != and the strings null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SimpleGoodsModel.class != o.getClass()) return false;

        SimpleGoodsModel that = (SimpleGoodsModel) o;

        if (numIid != that.numIid) return false;
        if (num != that.num) return false;
        if (soldNum != that.soldNum) return false;
        if (price != that.price) return false;
        if (isLock != that.isLock) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return picThumbUrl != null ? picThumbUrl.equals(that.picThumbUrl) : that.picThumbUrl == null;

    }

    /**
     * Folds each long by XOR-ing its high and low halves. For example, numIid 0x100000005 gives 5
     * ^ 1 = 4. Each field's part is then added to the running result multiplied by 31.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = picThumbUrl != null ? picThumbUrl.hashCode() : 0;
        result = 31 * result + (int) (numIid ^ (numIid >>> 32));
        result = 31 * result + (int) (num ^ (num >>> 32));
        result = 31 * result + (int) (soldNum ^ (soldNum >>> 32));
        // price is hashed through its raw long bits, then folded the same way as the long fields.
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isLock ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: picThumbUrl, soldNum, num, title, price, numIid, isLock. The Parcel constructor reads
     * in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picThumbUrl);
        dest.writeLong(this.soldNum);
        dest.writeLong(this.num);
        dest.writeString(this.title);
        dest.writeDouble(this.price);
        dest.writeLong(this.numIid);
        // The boolean travels as byte 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isLock ? 1 : 0));
    }

    public SimpleGoodsModel() {
    }

    /**
     * Mirrors writeToParcel's order; a mismatch here would put the wrong values into the wrong
     * fields.
     */
    protected SimpleGoodsModel(Parcel in) {
        this.picThumbUrl = in.readString();
        this.soldNum = in.readLong();
        this.num = in.readLong();
        this.title = in.readString();
        this.price = in.readDouble();
        this.numIid = in.readLong();
        this.isLock = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor.
     */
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
