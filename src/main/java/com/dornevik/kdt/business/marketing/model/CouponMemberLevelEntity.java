/*
 * Holds one member level as an id and a name, with equality and hashing on both fields. A new
 * instance starts with id 0 and an empty name. It passes through a Parcel as the id followed by
 * the name.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

//会员等级实体类
public class CouponMemberLevelEntity implements Parcelable {
    public long levelId = 0L;
    public String levelName = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || CouponMemberLevelEntity.class != o.getClass()) {
            return false;
        }

        CouponMemberLevelEntity memberLevelEntity = (CouponMemberLevelEntity) o;

        if (levelId != memberLevelEntity.levelId) {
            return false;
        }
        // A null name equals only another null name; otherwise String.equals decides.
        return levelName != null ? levelName.equals(memberLevelEntity.levelName) : memberLevelEntity.levelName == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, then mixes in the name. For levelId 3 and an empty
        // name: 3, then 31 * 3 + 0 = 93.
        int result = (int) (levelId ^ (levelId >>> 32));
        result = 31 * result + (levelName != null ? levelName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MemberLevelEntity{" +
                "levelId=" + levelId +
                ", levelName='" + levelName + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then name; the Parcel constructor reads them in the same order.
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
