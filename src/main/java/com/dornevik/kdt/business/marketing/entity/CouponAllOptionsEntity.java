/*
 * Carries five lists of coupon option entries and moves them through a Parcel. writeToParcel
 * writes the lists in one fixed order, and the Parcel constructor reads them back in that same
 * order through CouponOptionEntity.CREATOR. Because of this, the two sequences must always be
 * changed together.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.dornevik.kdt.business.marketing.model.CouponOptionEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CouponAllOptionsEntity implements Parcelable {


    /**
     * These fields are public and mutable, so callers read and replace them directly.
     */
    public List<CouponOptionEntity> quotas;
    public List<CouponOptionEntity> user_levels;
    public List<CouponOptionEntity> range_types;
    public List<CouponOptionEntity> colors;
    public List<CouponOptionEntity> tags;

    public CouponAllOptionsEntity() {
        // Empty lists let a new instance be iterated or appended to without null checks.
        this.quotas = new ArrayList<>();
        this.user_levels = new ArrayList<>();
        this.range_types = new ArrayList<>();
        this.colors = new ArrayList<>();
        this.tags = new ArrayList<>();
    }


    @Override
    public String toString() {
        return "CouponAllOptionsEntity{" +
                "quotas=" + quotas +
                ", user_levels=" + user_levels +
                ", range_types=" + range_types +
                ", colors=" + colors +
                ", tags=" + tags +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and read back as null rather than empty.
        dest.writeTypedList(this.quotas);
        dest.writeTypedList(this.user_levels);
        dest.writeTypedList(this.range_types);
        dest.writeTypedList(this.colors);
        dest.writeTypedList(this.tags);

    }

    protected CouponAllOptionsEntity(Parcel in) {
        // After unparcelling, the lists may therefore be null, unlike in an instance built by the
        // public constructor.
        this.quotas = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        this.user_levels = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        this.range_types = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        this.colors = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        this.tags = in.createTypedArrayList(CouponOptionEntity.CREATOR);
    }

    /**
     * The framework looks up this exact field name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CouponAllOptionsEntity> CREATOR = new Parcelable.Creator<CouponAllOptionsEntity>() {
        @Override
        public CouponAllOptionsEntity createFromParcel(Parcel source) {
            return new CouponAllOptionsEntity(source);
        }

        @Override
        public CouponAllOptionsEntity[] newArray(int size) {
            return new CouponAllOptionsEntity[size];
        }
    };
}
