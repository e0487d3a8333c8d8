/*
 * Bundles one set of coupon settings: nested face value, order money, member level and options
 * objects, plus a mode, a sync flag, a per-person limit, a tag string, a share flag and an id, so
 * they move between components as one Parcelable. Nested objects are written with writeParcelable
 * and read back with each class's own class loader, in the same order. equals and hashCode use
 * only the share flag, the limit, the id, the member level, the order money and the tag string.
 * Two instances that differ only in faceValue, mode, canSyncWechat or allOptions therefore count
 * as equal.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponObtainConditionEntity implements Parcelable {
    /**
     * faceValue and allOptions start as null, while orderMoney and memberLevel start as fresh
     * instances, so code may need null checks only for the first two.
     */
    public CouponFaceValueEntity faceValue;
    public int mode = 0;
    public boolean canSyncWechat = false;
    public CouponOrderMoneyEntity orderMoney = new CouponOrderMoneyEntity();
    public CouponMemberLevelEntity memberLevel = new CouponMemberLevelEntity();
    public int limitCountOnePerson = 0;
    /**
     * Starts as an empty string, so equals and hashCode normally see a non-null value.
     */
    public String tagEntity = "";
    public int couldShareLink = 1;
    public CouponAllOptionsEntity allOptions;
    public long id;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || CouponObtainConditionEntity.class != o.getClass()) {
            return false;
        }

        CouponObtainConditionEntity couponStartDateEntity = (CouponObtainConditionEntity) o;

        // Compares the int and long fields first and returns false at the first mismatch.
        if (couldShareLink != couponStartDateEntity.couldShareLink) {
            return false;
        }
        if (limitCountOnePerson != couponStartDateEntity.limitCountOnePerson) {
            return false;
        }
        if (id != couponStartDateEntity.id) {
            return false;
        }
        // Null on both sides counts as equal; otherwise CouponMemberLevelEntity.equals compares
        // the level id and name.
        if (memberLevel != null ? !memberLevel.equals(couponStartDateEntity.memberLevel)
                : couponStartDateEntity.memberLevel != null) {
            return false;
        }
        if (orderMoney != null ? !orderMoney.equals(couponStartDateEntity.orderMoney)
                : couponStartDateEntity.orderMoney != null) {
            return false;
        }
        return tagEntity != null ? tagEntity.equals(couponStartDateEntity.tagEntity)
                : couponStartDateEntity.tagEntity == null;

    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal objects get equal hash codes.
        int result = orderMoney != null ? orderMoney.hashCode() : 0;
        result = 31 * result + (memberLevel != null ? memberLevel.hashCode() : 0);
        result = 31 * result + limitCountOnePerson;
        result = 31 * result + (tagEntity != null ? tagEntity.hashCode() : 0);
        result = 31 * result + couldShareLink;
        result = 31 * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "CouponObtainConditionEntity{" +
                "faceValue=" + faceValue +
                ", mode=" + mode +
                ", orderMoney=" + orderMoney +
                ", memberLevel=" + memberLevel +
                ", limitCountOnePerson=" + limitCountOnePerson +
                ", tagEntity=" + tagEntity +
                ", couldShareLink=" + couldShareLink +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are passed as 0 to every nested writeParcelable. The order here (face value, mode,
        // sync byte, order money, member level, limit, tags, share flag, id, options) is the order
        // the constructor reads.
        dest.writeParcelable(this.faceValue, 0);
        dest.writeInt(this.mode);
        dest.writeByte(this.canSyncWechat ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.orderMoney, 0);
        dest.writeParcelable(this.memberLevel, 0);
        dest.writeInt(this.limitCountOnePerson);
        dest.writeString(this.tagEntity);
        dest.writeInt(this.couldShareLink);
        dest.writeLong(this.id);
        dest.writeParcelable(this.allOptions, 0);
    }

    public CouponObtainConditionEntity() {
    }

    protected CouponObtainConditionEntity(Parcel in) {
        // Each nested read uses the class loader of the expected class so the Parcel can find that
        // type when it rebuilds the object; a null that was written comes back as null.
        this.faceValue = in.readParcelable(CouponFaceValueEntity.class.getClassLoader());
        this.mode = in.readInt();
        // The sync flag was written as one byte, so any non-zero byte reads back as true.
        this.canSyncWechat = in.readByte() != 0;
        this.orderMoney = in.readParcelable(CouponOrderMoneyEntity.class.getClassLoader());
        this.memberLevel = in.readParcelable(CouponMemberLevelEntity.class.getClassLoader());
        this.limitCountOnePerson = in.readInt();
        this.tagEntity = in.readString();
        this.couldShareLink = in.readInt();
        this.id = in.readLong();
        // allOptions was written last and so is read last; a field added in between must go into
        // writeToParcel at the same position.
        this.allOptions = in.readParcelable(CouponAllOptionsEntity.class.getClassLoader());
    }

    public static final Creator<CouponObtainConditionEntity> CREATOR = new Creator<CouponObtainConditionEntity>() {
        @Override
        public CouponObtainConditionEntity createFromParcel(Parcel source) {
            return new CouponObtainConditionEntity(source);
        }

        @Override
        public CouponObtainConditionEntity[] newArray(int size) {
            return new CouponObtainConditionEntity[size];
        }
    };
}
