/*
 * One points-change record: amount, description, operator and creation time, with the time kept as
 * a string. Gson fills it from JSON. It is Parcelable so instances can be written to a Parcel and
 * rebuilt from one.
 */
package com.dornevik.kdt.business.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PointDetailModel implements Parcelable {

    @SerializedName("amount")
    public long amount;

    @SerializedName("description")
    public String description;

    @SerializedName("operator")
    public String operator;

    @SerializedName("created_time")
    public String createTime;


    /**
     * Parcel reads are positional, so this order must match writeToParcel: amount, description,
     * operator, createTime. Swapping two strings on one side would silently swap their values.
     */
    protected PointDetailModel(Parcel in) {
        amount = in.readLong();
        description = in.readString();
        operator = in.readString();
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(amount);
        dest.writeString(description);
        dest.writeString(operator);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances and arrays from a Parcel through the protected constructor, as the
     * Parcelable contract requires.
     */
    public static final Creator<PointDetailModel> CREATOR = new Creator<PointDetailModel>() {
        @Override
        public PointDetailModel createFromParcel(Parcel in) {
            return new PointDetailModel(in);
        }

        @Override
        public PointDetailModel[] newArray(int size) {
            return new PointDetailModel[size];
        }
    };
}
