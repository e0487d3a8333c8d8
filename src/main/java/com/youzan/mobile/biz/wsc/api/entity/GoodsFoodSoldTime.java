/*
 * Holds a start and an end time string, read by Gson from the start_at and end_at keys, and
 * carries them between Android components as a Parcelable, with writeToParcel and the Parcel
 * constructor handling the two strings in the same order.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsFoodSoldTime implements Parcelable {
    @SerializedName("start_at")
    public String startAt;
    @SerializedName("end_at")
    public String endAt;

    public GoodsFoodSoldTime(String startAt, String endAt) {
        this.startAt = startAt;
        this.endAt = endAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startAt);
        dest.writeString(this.endAt);
    }

    protected GoodsFoodSoldTime(Parcel in) {
        this.startAt = in.readString();
        this.endAt = in.readString();
    }

    /**
     * The Parcel framework calls createFromParcel to rebuild an instance through the protected
     * constructor, and calls newArray to size typed arrays.
     */
    public static final Creator<GoodsFoodSoldTime> CREATOR = new Creator<GoodsFoodSoldTime>() {
        @Override
        public GoodsFoodSoldTime createFromParcel(Parcel in) {
            return new GoodsFoodSoldTime(in);
        }

        @Override
        public GoodsFoodSoldTime[] newArray(int size) {
            return new GoodsFoodSoldTime[size];
        }
    };
}
