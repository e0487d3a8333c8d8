/*
 * Holds a coupon's order-amount condition: whether any order amount qualifies, the minimum order
 * amount, and the face value. newInstance builds it from a CouponItem, and it travels between
 * Android components as a Parcelable. equals and hashCode use only the unlimited flag and the
 * minimum amount, so two entities with different face values still compare equal.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponOrderMoneyEntity implements Parcelable {
    //不限金额
    public boolean                isUnlimited    = false;
    public float                  orderMoney     = 0;
    public CouponFaceValueEntity  faceValue      = new CouponFaceValueEntity();

    public CouponOrderMoneyEntity() {}

    protected CouponOrderMoneyEntity(Parcel in) {
        isUnlimited = in.readByte() != 0;
        orderMoney = in.readFloat();
        faceValue = in.readParcelable(CouponFaceValueEntity.class.getClassLoader());
    }

    /**
     * Returns true only when the minimum amount is at least 0.01. An amount of 0 or a negative
     * amount gives false, 0.01 gives true, and isUnlimited has no effect on the result.
     */
    public boolean isValid(){
        return orderMoney >= 0.01f;
    }

    @Override
    public String toString() {
        return "CouponOrderMoneyEntity{" +
                "isUnlimited=" + isUnlimited +
                ", orderMoney=" + orderMoney +
                ", faceValue=" + faceValue +
                '}';
    }

    public static CouponOrderMoneyEntity newInstance(CouponItem item){
        CouponOrderMoneyEntity couponOrderMoneyEntity = new CouponOrderMoneyEntity();
        // A CouponItem flag of 0 means there is no amount condition, so 0 gives true and any other
        // value gives false.
        couponOrderMoneyEntity.isUnlimited = item.isNeedOrderMoneyCondition == 0;
        couponOrderMoneyEntity.orderMoney = item.atLeastOrderMoney;
        couponOrderMoneyEntity.faceValue = CouponFaceValueEntity.newInstance(item);
        return couponOrderMoneyEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CouponOrderMoneyEntity that = (CouponOrderMoneyEntity) o;

        if (isUnlimited != that.isUnlimited) {
            return false;
        }
        // Float.compare treats 0.0 and -0.0 as different and treats NaN as equal to itself, which
        // == does not.
        if (Float.compare(that.orderMoney, orderMoney) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = isUnlimited ? 1 : 0;
        // Both zeros hash to 0 here because -0.0f != +0.0f is false, so the hash stays consistent
        // with equals.
        result = 31 * result + (orderMoney != +0.0f ? Float.floatToIntBits(orderMoney) : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the same order that the Parcel constructor reads them. Changing the
        // order on one side only shifts every later read.
        dest.writeByte(this.isUnlimited ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.orderMoney);
        dest.writeParcelable(this.faceValue, 0);
    }

    public static final Creator<CouponOrderMoneyEntity> CREATOR = new Creator<CouponOrderMoneyEntity>() {
        @Override
        public CouponOrderMoneyEntity createFromParcel(Parcel source) {
            return new CouponOrderMoneyEntity(source);
        }

        @Override
        public CouponOrderMoneyEntity[] newArray(int size) {
            return new CouponOrderMoneyEntity[size];
        }
    };
}
