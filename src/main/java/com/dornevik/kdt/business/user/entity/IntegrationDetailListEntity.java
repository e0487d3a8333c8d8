/*
 * Holds one points-change record, with an amount, a description, an operator and a creation time.
 * It is parsed by Gson and can be passed as a Parcelable. The Parcel constructor and writeToParcel
 * must keep the same field order, and the amount is written as a long, so it must also be read as
 * a long.
 */
package com.dornevik.kdt.business.user.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IntegrationDetailListEntity implements Parcelable {
    @SerializedName("amount")
    public long amount;
    @SerializedName("description")
    public String description;
    @SerializedName("operator")
    public String operator;
    /**
     * The JSON key created_time is stored in createTime as a raw string.
     */
    @SerializedName("created_time")
    public String createTime;

    protected IntegrationDetailListEntity(Parcel in) {
        amount = in.readLong();
        description = in.readString();
        operator = in.readString();
        createTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(amount);
        dest.writeString(description);
        dest.writeString(operator);
        dest.writeString(createTime);
    }

    /**
     * Used by the framework to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<IntegrationDetailListEntity> CREATOR = new Creator<IntegrationDetailListEntity>() {
        @Override
        public IntegrationDetailListEntity createFromParcel(Parcel in) {
            return new IntegrationDetailListEntity(in);
        }

        @Override
        public IntegrationDetailListEntity[] newArray(int size) {
            return new IntegrationDetailListEntity[size];
        }
    };
}
