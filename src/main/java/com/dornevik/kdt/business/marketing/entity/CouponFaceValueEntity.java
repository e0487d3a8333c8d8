/*
 * Holds a coupon's face value, either one fixed amount or a random range, built from a CouponItem
 * and passed between Android components as a Parcelable. newInstance copies the item's face value
 * into both certainValue and minValue, and its random maximum into maxValue. Which of those fields
 * matter depends on isRandom, and both isValid and value() branch on it. equals and hashCode cover
 * all four fields. The parcel constructor must read them in the exact order writeToParcel writes
 * them.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 优惠券面值
 */
public class CouponFaceValueEntity implements Parcelable {
    public static final float MIN_VALUE = 0.01f;
    /**
     * 是否为随机面值
     */
    public boolean isRandom;
    /**
     * 确定面值的金额
     * 当 {@link #isRandom} 为false时使用
     */
    public float certainValue;
    /**
     * 随机面值的最小值
     * 当 {@link #isRandom} 为true时使用
     */
    public float minValue;
    /**
     * 随机面值的最大值
     * 当 {@link #isRandom} 为true时使用
     */
    public float maxValue;

    @Override
    public String toString() {
        return "CouponFaceValueEntity{" +
                "isRandom=" + isRandom +
                ", certainValue=" + certainValue +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }

    /**
     * Returns null for a null item; otherwise is_random 1 maps to true and any other number to
     * false. Example: value 5, is_random 1 and value_random_to 10 give isRandom true, certainValue
     * 5, minValue 5 and maxValue 10.
     */
    public static CouponFaceValueEntity newInstance(CouponItem couponItem) {
        if (couponItem == null) {
            return null;
        }

        CouponFaceValueEntity instance = new CouponFaceValueEntity();
        instance.isRandom = couponItem.isRandomFaceValue == 1;
        instance.certainValue = couponItem.faceValue;
        instance.minValue = couponItem.faceValue;
        instance.maxValue = couponItem.randomMaxFaceValue;

        return instance;
    }

    // 随机面值：最小面值大于0 && 最大面值也大于0
    // 非随机面值：面值大于0
    public boolean isValid() {
        if (isRandom) {
            // A NaN in either bound fails the comparison, so it counts as invalid.
            return minValue > 0.0f && maxValue > 0.0f;
        }
        return certainValue > 0.0f;

    }

    public float value() {
        // With the example from newInstance, this returns 10 for the random coupon and
        // certainValue otherwise, so a random range is reported by its upper bound.
        return isRandom ? maxValue : certainValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CouponFaceValueEntity that = (CouponFaceValueEntity) o;

        if (Float.compare(that.certainValue, certainValue) != 0) return false;
        if (isRandom != that.isRandom) return false;
        if (Float.compare(that.maxValue, maxValue) != 0) return false;
        if (Float.compare(that.minValue, minValue) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (isRandom ? 1 : 0);
        // -0.0f compares equal to +0.0f here, so both hash to 0. equals uses Float.compare, which
        // tells them apart, so objects that are equal still share a hash.
        result = 31 * result + (certainValue != +0.0f ? Float.floatToIntBits(certainValue) : 0);
        result = 31 * result + (minValue != +0.0f ? Float.floatToIntBits(minValue) : 0);
        result = 31 * result + (maxValue != +0.0f ? Float.floatToIntBits(maxValue) : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isRandom ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.certainValue);
        dest.writeFloat(this.minValue);
        dest.writeFloat(this.maxValue);
    }

    public CouponFaceValueEntity() {
    }

    protected CouponFaceValueEntity(Parcel in) {
        this.isRandom = in.readByte() != 0;
        this.certainValue = in.readFloat();
        this.minValue = in.readFloat();
        this.maxValue = in.readFloat();
    }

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
