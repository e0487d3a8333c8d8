/*
 * Describes one opening-hours rule: a list of weekday strings with open and close times, all kept
 * as strings. Gson fills the private fields through the annotated keys. The Parcelable code lets
 * MultiStoreEntity pass a list of these rules, written through writeToParcel and read back through
 * CREATOR.
 */
package com.dornevik.kdt.overview.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class StoreServiceTime implements Parcelable {
    @SerializedName("weekdays")
    private List<String> weekdays;
    @SerializedName("open_time")
    private String openTime;
    @SerializedName("close_time")
    private String closeTime;

    public String getCloseTime() {
        return closeTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this object.
     */
    public List<String> getWeekday() {
        return weekdays;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    /**
     * Stores the given list reference without copying it, and null is accepted.
     */
    public void setWeekday(List<String> weekday) {
        this.weekdays = weekday;
    }


    /**
     * A no-arg constructor that Gson can use and that code can fill through the setters.
     */
    public StoreServiceTime() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.weekdays);
        dest.writeString(this.openTime);
        dest.writeString(this.closeTime);
    }

    protected StoreServiceTime(Parcel in) {
        this.weekdays = in.createStringArrayList();
        this.openTime = in.readString();
        this.closeTime = in.readString();
    }

    public static final Parcelable.Creator<StoreServiceTime> CREATOR = new Parcelable.Creator<StoreServiceTime>() {
        @Override
        public StoreServiceTime createFromParcel(Parcel source) {
            return new StoreServiceTime(source);
        }

        @Override
        public StoreServiceTime[] newArray(int size) {
            return new StoreServiceTime[size];
        }
    };
}
