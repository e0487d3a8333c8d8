/*
 * Holds a list of tags, each a CouponItem.TagEntity, and lets callers test for or remove a tag by
 * its id. Equality and hashing follow the list, so two instances are equal when they hold equal
 * tags in the same order. The list passes through a Parcel as a typed list, using
 * TagEntity.CREATOR to rebuild each element.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺已有标签实体类
 */
public class CouponMarkTagEntity implements Parcelable {
    /**
     * Starts as an empty list, so contains and remove can loop over it without a null check; it is
     * public, so callers can replace it.
     */
    public List<CouponItem.TagEntity> tags = new ArrayList<>();

    /**
     * Scans the tags in order and stops at the first tag whose id matches; an empty list gives
     * false, and duplicate ids still give true.
     */
    public boolean contains(long markId) {
        boolean contains = false;
        for (CouponItem.TagEntity mark : tags) {
            if (mark.id == markId) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || CouponMarkTagEntity.class != o.getClass()) {
            return false;
        }

        CouponMarkTagEntity couponMarkTagEntity = (CouponMarkTagEntity) o;

        // List.equals compares element by element in order with TagEntity.equals, so the same tags
        // in a different order are not equal; a null list equals only another null list.
        return tags != null ? tags.equals(couponMarkTagEntity.tags) : couponMarkTagEntity.tags == null;

    }

    @Override
    public int hashCode() {
        return tags != null ? tags.hashCode() : 0;
    }

    /**
     * Removes only the first tag with the id and reports whether one was found. The break right
     * after tags.remove matters: continuing the for-each over a list changed under its iterator
     * could throw ConcurrentModificationException.
     */
    public boolean remove(long markID) {
        boolean removed = false;
        for (CouponItem.TagEntity mark : tags) {
            if (mark.id == markID) {
                tags.remove(mark);
                removed = true;
                break;
            }
        }
        return removed;
    }

    @Override
    public String toString() {
        // Appends each tag's id and name in list order; an empty list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (CouponItem.TagEntity mark : tags) {
            stringBuilder.append("id:" + mark.id + ", name:" + mark.name);
        }
        return stringBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each tag through TagEntity.writeToParcel; the Parcel constructor reads them back
        // with createTypedArrayList and TagEntity.CREATOR.
        dest.writeTypedList(this.tags);
    }

    public CouponMarkTagEntity() {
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
