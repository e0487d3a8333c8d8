/*
 * Holds a coupon face value, either a fixed amount or a random range, together with a discount and
 * a preferential type, and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor move the six fields in the same fixed order. equals and hashCode both use
 * isRandom, the three amounts and discount.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponFaceValueEntity implements Parcelable {

    /**
     * 是否随机面值
     */
    public boolean isRandom;

    /**
     * 固定面值
     */
    public long certainValue;

    /**
     * 随机面值下限
     */
    public long minValue;

    /**
     * 随机面值上限
     */
    public long maxValue;

    /**
     * 折扣
     */
    public int discount;

    /**
     * 优惠类型
     */
    public int preferentialType;


    public CouponFaceValueEntity() {
    }

    @Override
    public boolean equals(Object object) {
        //是否为同一对象
        if (this == object) {
            return true;
        }
        //是否为null
        if (object == null) {
            return false;
        }
        //是否为同一类
        if (CouponFaceValueEntity.class != object.getClass()) {
            return false;
        }
        CouponFaceValueEntity couponFaceValueEntity = (CouponFaceValueEntity) object;
        if (couponFaceValueEntity.certainValue != this.certainValue) {
            return false;
        }
        if (this.isRandom != couponFaceValueEntity.isRandom) {
            return false;
        }
        if (couponFaceValueEntity.maxValue != this.maxValue) {
            return false;
        }
        if (couponFaceValueEntity.minValue != this.minValue) {
            return false;
        }
        // Discount decides the result only after isRandom and all three amounts have matched.
        return couponFaceValueEntity.discount == this.discount;
    }

    @Override
    public int hashCode() {
        int result = (this.isRandom ? 1 : 0);
        // Folds each long into an int by XORing its high and low 32 bits, as Long.hashCode does;
        // for example, certainValue 2^32 + 5 gives 1 XOR 5 = 4.
        result = 31 * result + (int) (this.certainValue ^ (this.certainValue >>> 32));
        result = 31 * result + (int) (this.minValue ^ (this.minValue >>> 32));
        result = 31 * result + (int) (this.maxValue ^ (this.maxValue >>> 32));
        result = 31 * result + (this.discount);
        return result;
    }

    @Override
    public String toString() {
        return "CouponFaceValueEntity{" +
                "isRandom=" + isRandom +
                ", certainValue=" + certainValue +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true, and any nonzero byte reads back as true.
        dest.writeByte(this.isRandom ? (byte) 1 : (byte) 0);
        dest.writeLong(this.certainValue);
        dest.writeLong(this.minValue);
        dest.writeLong(this.maxValue);
        dest.writeInt(this.discount);
        dest.writeInt(this.preferentialType);

    }

    /**
     * Must read in the same order writeToParcel writes: the flag byte, three longs, then the two
     * ints.
     */
    protected CouponFaceValueEntity(Parcel in) {
        this.isRandom = in.readByte() != 0;
        this.certainValue = in.readLong();
        this.minValue = in.readLong();
        this.maxValue = in.readLong();
        this.discount = in.readInt();
        this.preferentialType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild parcelled face values through the protected
     * constructor.
     */
    public static final Creator<CouponFaceValueEntity> CREATOR = new Creator<CouponFaceValueEntity>() {
        @Override
        public CouponFaceValueEntity createFromParcel(Parcel source) {
            return new CouponFaceValueEntity(source);
        }

        @Override
        public CouponFaceValueEntity[] newArray(int size) {
            return new CouponFaceValueEntity[size];
        }
    };
}
