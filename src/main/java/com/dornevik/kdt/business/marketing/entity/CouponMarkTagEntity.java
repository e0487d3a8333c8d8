/*
 * Wraps the list of product tags a coupon is limited to, so it can be searched by id, trimmed and
 * sent through a Parcel. newInstance shares the item's markTags list rather than copying it, so
 * remove also changes that CouponItem's list. Equality and hashing follow the list's own, which
 * compares TagEntity elements in order.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 优惠券适用的商品标签
 */
public class CouponMarkTagEntity implements Parcelable {
    public List<CouponItem.TagEntity> tags = new ArrayList<>();

    public CouponMarkTagEntity() {
    }

    /**
     * The caller must pass a non-null item. When its markTags is null, the empty ArrayList from
     * the field initialiser is kept, so tags is never null after this call.
     */
    public static CouponMarkTagEntity newInstance(CouponItem couponItem) {
        CouponMarkTagEntity instance = new CouponMarkTagEntity();
        if (couponItem.markTags != null) {
            instance.tags = couponItem.markTags;
        }

        return instance;
    }

    public boolean contains(long tagId) {
        boolean isOk = false;
        for (CouponItem.TagEntity entity : tags) {
            if (entity.id == tagId) {
                isOk = true;
                break;
            }
        }

        return isOk;
    }

    /**
     * Removes only the first tag with the id and stops iterating right after, which keeps the
     * for-each loop from going on over the changed list. Returns false when no tag matches.
     */
    public boolean remove(long tagId) {
        boolean isOk = false;
        for (CouponItem.TagEntity entity : tags) {
            if (entity.id == tagId) {
                isOk = true;
                tags.remove(entity);
                break;
            }
        }

        return isOk;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CouponMarkTagEntity that = (CouponMarkTagEntity) o;

        return tags != null ? tags.equals(that.tags) : that.tags == null;

    }

    @Override
    public int hashCode() {
        return tags != null ? tags.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (CouponItem.TagEntity entity : tags) {
            // Entries are appended with no separator between them.
            sb.append("id:" + entity.id + ", name:" + entity.name);
        }

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.tags);
    }

    protected CouponMarkTagEntity(Parcel in) {
        this.tags = in.createTypedArrayList(CouponItem.TagEntity.CREATOR);
    }

    public static final Creator<CouponMarkTagEntity> CREATOR = new Creator<CouponMarkTagEntity>() {
        @Override
        public CouponMarkTagEntity createFromParcel(Parcel source) {
            return new CouponMarkTagEntity(source);
        }

        @Override
        public CouponMarkTagEntity[] newArray(int size) {
            return new CouponMarkTagEntity[size];
        }
    };
}
