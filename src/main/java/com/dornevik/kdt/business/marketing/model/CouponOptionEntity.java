/*
 * Carries one selectable option, made of a value, its display text and whether it is selected, and
 * passes it between components as a Parcelable.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponOptionEntity implements Parcelable {
    public String value;
    public String text;
    public boolean selected;

    /**
     * This is the only constructor, so instances are rebuilt from a Parcel through CREATOR. It
     * reads value, text and then selected in the order writeToParcel writes them, and any nonzero
     * byte means selected.
     */
    protected CouponOptionEntity(Parcel in) {
        value = in.readString();
        text = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<CouponOptionEntity> CREATOR = new Creator<CouponOptionEntity>() {
        @Override
        public CouponOptionEntity createFromParcel(Parcel in) {
            return new CouponOptionEntity(in);
        }

        @Override
        public CouponOptionEntity[] newArray(int size) {
            return new CouponOptionEntity[size];
        }
    };

    @Override
    public String toString() {
        return "CouponOptionEntity{" +
                "value='" + value + '\'' +
                ", text='" + text + '\'' +
                ", selected=" + selected +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(text);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
