/*
 * Holds one opening-hours entry: a list of weekday strings with open and close time strings,
 * filled by Gson and passed as a Parcelable. The parcel layout is weekdays, openTime, closeTime,
 * written and read in that order.
 */
package com.dornevik.kdt.business.team.entity;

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

    public StoreServiceTime() {
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    /**
     * Accessors are named getWeekday/setWeekday while the field and JSON key are weekdays. The
     * same list instance is returned and stored, with no copy.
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

    public void setWeekday(List<String> weekday) {
        this.weekdays = weekday;
    }

    protected StoreServiceTime(Parcel in) {
        // A null list written by writeStringList comes back as null from createStringArrayList, so
        // getWeekday can return null after a round trip.
        weekdays = in.createStringArrayList();
        openTime = in.readString();
        closeTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(weekdays);
        dest.writeString(openTime);
        dest.writeString(closeTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreServiceTime> CREATOR = new Creator<StoreServiceTime>() {
        @Override
        public StoreServiceTime createFromParcel(Parcel in) {
            return new StoreServiceTime(in);
        }

        @Override
        public StoreServiceTime[] newArray(int size) {
            return new StoreServiceTime[size];
        }
    };
}
