package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function:满减两侧的输入框
 * <p>
 * 有2种:
 * 满X [使用范围类型] (代金券) 减M
 * <p>
 * 例如:
 * 满X  元 | 全部商品     (代金券) 减M 元
 * 满￥ 6| 仅限购买商品  (代金券) 减￥ 2
 * <p>
 * 满X  元 | 全部商品     (假券) 减M 元
 * 满￥ 6| 仅限购买商品  (假券) 减￥ 2
 * <p>
 * 不限 (代金券) 减M 元     // isUnlimited true, orderMoney 0
 * 不限 (假券) 减M 元     // isUnlimited true, orderMoney 0
 * <p>
 * UI上使用一个RadioButton区分是显示满X 还是 不限
 */

public class CouponOrderMoneyEntity implements Parcelable {
    /**
     * 不限 OR 满多少钱才能用
     * <p>
     * 此值为真 {@link #orderMoney} 该值为0
     * <p>
     * 此值为假 {@link #orderMoney} 该值不为0
     */
    public boolean isUnlimited;
    /**
     * 满多少钱才能用 (单位:分)
     * <p>
     * Note: {@link #isUnlimited} 该值为真的时候，此处值一般为 0
     */
    public long orderMoney;

    public CouponFaceValueEntity faceValue = new CouponFaceValueEntity();

    public CouponOrderMoneyEntity() {
    }

    /**
     * Order must match writeToParcel: flag, amount, then face value.
     */
    protected CouponOrderMoneyEntity(Parcel in) {
        isUnlimited = in.readByte() != 0;
        orderMoney = in.readLong();
        // readParcelable can return null, which replaces the default face value.
        faceValue = in.readParcelable(CouponFaceValueEntity.class.getClassLoader());
    }

    public static final Creator<CouponOrderMoneyEntity> CREATOR = new Creator<CouponOrderMoneyEntity>() {
        @Override
        public CouponOrderMoneyEntity createFromParcel(Parcel in) {
            return new CouponOrderMoneyEntity(in);
        }

        @Override
        public CouponOrderMoneyEntity[] newArray(int size) {
            return new CouponOrderMoneyEntity[size];
        }
    };

    /**
     * Holds only when the threshold is at least 1 cent; an unlimited coupon with orderMoney 0
     * fails this check.
     */
    public boolean isValid() {
        return orderMoney >= 1;
    }

    /**
     * Compares the flag and the amount only; two objects with different face values still count as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CouponOrderMoneyEntity.class != obj.getClass()) {
            return false;
        }
        CouponOrderMoneyEntity couponOrderMoneyEntity = (CouponOrderMoneyEntity) obj;
        if (isUnlimited != couponOrderMoneyEntity.isUnlimited) {
            return false;
        }
        return orderMoney == couponOrderMoneyEntity.orderMoney;
    }

    @Override
    public int hashCode() {
        int result = (isUnlimited ? 1 : 0);
        // The long amount is widened to a float before hashing, so large amounts that round to the
        // same float share a hash; equal objects still hash alike.
        result = 31 * result + (orderMoney != +0.0f ? Float.floatToIntBits(orderMoney) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CouponOrderMoneyEntity{" +
                "isUnlimited=" + isUnlimited +
                ", orderMoney=" + orderMoney +
                ", faceValue=" + faceValue +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isUnlimited ? 1 : 0));
        dest.writeLong(orderMoney);
        dest.writeParcelable(faceValue, 0);
    }
}
