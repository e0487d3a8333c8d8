/*
 * Carries the member level a user must reach before claiming a coupon, as an id and a display name
 * taken from a CouponItem. A level id of -1 makes isValid false, and the defaults are 0 and an
 * empty name. It is compared and hashed by both fields and parceled as a long followed by a
 * string, read back in the same order.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 指定的用户等级高于当前等级后才能领取该优惠券
 */
public class CouponMemberLevelEntity implements Parcelable {
    /**
     * 用户等级限制ID
     * long -1:不可限制
     */
    public long levelId = 0;
    /**
     * 用户等级限制名称
     */
    public String levelName = "";

    public boolean isValid() {
        // Only -1 is treated as invalid; 0, the default, passes.
        return levelId != -1;
    }

    @Override
    public String toString() {
        return "MemberLevelEntity{" +
                "levelId=" + levelId +
                ", levelName='" + levelName + '\'' +
                '}';
    }

    public static CouponMemberLevelEntity newInstance(CouponItem couponItem) {
        // Unlike CouponFaceValueEntity.newInstance, there is no null check here, so a null item
        // throws. levelName may become null if the item's name is null, which equals and hashCode
        // allow.
        CouponMemberLevelEntity instance = new CouponMemberLevelEntity();
        instance.levelId = couponItem.memberLevelId;
        instance.levelName = couponItem.memberLevelName;

        return instance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CouponMemberLevelEntity that = (CouponMemberLevelEntity) o;

        if (levelId != that.levelId) return false;
        return levelName != null ? levelName.equals(that.levelName) : that.levelName == null;

    }

    @Override
    public int hashCode() {
        // Folds the long id into an int; for example, id 3 gives 3.
        int result = (int) (levelId ^ (levelId >>> 32));
        result = 31 * result + (levelName != null ? levelName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.levelId);
        dest.writeString(this.levelName);
    }

    public CouponMemberLevelEntity() {
    }

    protected CouponMemberLevelEntity(Parcel in) {
        this.levelId = in.readLong();
        this.levelName = in.readString();
    }

    public static final Creator<CouponMemberLevelEntity> CREATOR = new Creator<CouponMemberLevelEntity>() {
        @Override
        public CouponMemberLevelEntity createFromParcel(Parcel source) {
            return new CouponMemberLevelEntity(source);
        }

        @Override
        public CouponMemberLevelEntity[] newArray(int size) {
            return new CouponMemberLevelEntity[size];
        }
    };
}
