/*
 * Holds one custom business-hours entry, a list of weekdays with an open and a close time as
 * Strings, read by Gson into private fields and parcelled inside a store's list of such entries.
 * The accessors for the weekdays list are named getWeekday and setWeekday, while the JSON key is
 * weekdays.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 门店营业自定义时间
 */
@Keep
public class StoreServiceTime implements Parcelable {

    @SerializedName("weekdays")
    private List<String> weekdays;
    @SerializedName("open_time")
    private String openTime;
    @SerializedName("close_time")
    private String closeTime;

    public StoreServiceTime() {
        //do nothing
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    /**
     * Returns the stored list itself, so changes made to it affect this entry and whatever is
     * parcelled afterwards.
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

    public void setWeekday(List<String> weekdays) {
        this.weekdays = weekdays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null weekdays list is written as length -1 and read back as null, which keeps both
        // sides in step.
        dest.writeStringList(this.weekdays);
        dest.writeString(this.openTime);
        dest.writeString(this.closeTime);
    }

    protected StoreServiceTime(Parcel in) {
        this.weekdays = in.createStringArrayList();
        this.openTime = in.readString();
        this.closeTime = in.readString();
    }

    public static final Creator<StoreServiceTime> CREATOR = new Creator<StoreServiceTime>() {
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
