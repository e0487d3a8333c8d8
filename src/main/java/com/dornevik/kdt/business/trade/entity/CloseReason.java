/*
 * Carries one close reason, an integer id and its text, filled by Gson from the JSON keys id and
 * close_reason and passed between Android components as a Parcelable.
 */
package com.dornevik.kdt.business.trade.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CloseReason implements Parcelable {
    @SerializedName("id")
    private int key;
    @SerializedName("close_reason")
    private String strReason;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getStrReason() {
        return strReason;
    }

    public void setStrReason(String strReason) {
        this.strReason = strReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, int key then string reason, must match createFromParcel below, since a
        // Parcel is read back strictly in the order it was written; swapping either side shifts
        // every value.
        dest.writeInt(this.key);
        dest.writeString(this.strReason);
    }

    public static final Parcelable.Creator<CloseReason> CREATOR = new Parcelable.Creator<CloseReason>() {
        @Override
        public CloseReason createFromParcel(Parcel source) {
            CloseReason reason = new CloseReason();
            reason.setKey(source.readInt());
            reason.setStrReason(source.readString());
            return reason;
        }

        @Override
        public CloseReason[] newArray(int size) {
            return new CloseReason[size];
        }

    };
}
