/*
 * Holds every coupon filter option group as six lists of CouponOptionEntity and passes them
 * between Android components as a Parcelable. The no-argument constructor starts each list empty,
 * so a freshly built instance has no null lists. The Parcel constructor and writeToParcel handle
 * the lists in the same order (quotas, user_cards, user_levels, range_types, colors, tags), and
 * CREATOR depends on that order when restoring. Each element is written and read through
 * CouponOptionEntity's own parceling. toString prints all six lists for logging.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券所有筛选选项
 */
public class CouponAllOptionsEntity implements Parcelable {

    public List<CouponOptionEntity> quotas;
    public List<CouponOptionEntity> user_cards;
    public List<CouponOptionEntity> user_levels;
    public List<CouponOptionEntity> range_types;
    public List<CouponOptionEntity> colors;
    public List<CouponOptionEntity> tags;

    public CouponAllOptionsEntity() {
        quotas = new ArrayList<>();
        user_cards = new ArrayList<>();
        user_levels = new ArrayList<>();
        range_types = new ArrayList<>();
        colors = new ArrayList<>();
        tags = new ArrayList<>();
    }

    /**
     * A list written as null comes back null from createTypedArrayList, so after unparceling a
     * list can be null even though the default constructor never leaves one null.
     */
    protected CouponAllOptionsEntity(Parcel in) {
        quotas = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        user_cards = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        user_levels = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        range_types = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        colors = in.createTypedArrayList(CouponOptionEntity.CREATOR);
        tags = in.createTypedArrayList(CouponOptionEntity.CREATOR);
    }

    @Override
    public String toString() {
        return "CouponAllOptionsEntity{"
                + "quotas="
                + quotas
                + ", user_cards="
                + user_cards
                + ", user_levels="
                + user_levels
                + ", range_types="
                + range_types
                + ", colors="
                + colors
                + ", tags="
                + tags
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering any of these writes without matching the Parcel constructor would restore
        // every later list into the wrong field.
        dest.writeTypedList(quotas);
        dest.writeTypedList(user_cards);
        dest.writeTypedList(user_levels);
        dest.writeTypedList(range_types);
        dest.writeTypedList(colors);
        dest.writeTypedList(tags);
    }

    public static final Creator<CouponAllOptionsEntity> CREATOR =
            new Creator<CouponAllOptionsEntity>() {
                @Override
                public CouponAllOptionsEntity createFromParcel(Parcel in) {
                    return new CouponAllOptionsEntity(in);
                }

                @Override
                public CouponAllOptionsEntity[] newArray(int size) {
                    return new CouponAllOptionsEntity[size];
                }
            };
}
