/*
 * Holds one group of week days with their opening periods, mapped by Gson under the JSON names
 * shown and passed between screens as a Parcelable. The error text and tip flag are transient, so
 * Gson skips them, but they are still written to and read from the parcel, so the editor keeps
 * them across screens. The parcel constructor must read the four fields in the order writeToParcel
 * writes them.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The opening periods that apply on some week days ("周一".."周日"). A tip row (isTip) is the
 * editor's empty placeholder, not a setting.
 */
@Keep
public class OpeningTimeSectionsEntity implements Parcelable {

    @SerializedName("weekDays")
    private List<String> weekDays;

    @SerializedName("timeSections")
    private List<TimeSectionEntity> timeSections;

    /**
     * The check message the editor shows beside these days when they clash; shown only, never sent.
     */
    private transient String error;

    private transient boolean isTip;

    public OpeningTimeSectionsEntity() {
    }

    protected OpeningTimeSectionsEntity(Parcel in) {
        weekDays = in.createStringArrayList();
        timeSections = in.createTypedArrayList(TimeSectionEntity.CREATOR);
        error = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for isTip.
        isTip = in.readByte() != 0;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<String> getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(List<String> weekDays) {
        this.weekDays = weekDays;
    }

    public List<TimeSectionEntity> getTimeSections() {
        return timeSections;
    }

    public void setTimeSections(List<TimeSectionEntity> timeSections) {
        this.timeSections = timeSections;
    }

    public boolean isTip() {
        return isTip;
    }

    public void setTip(boolean tip) {
        isTip = tip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(weekDays);
        // A null section list is written as empty, so after unparceling timeSections is an empty
        // list, never null, while weekDays, written as is, can come back null.
        dest.writeTypedList(timeSections != null ? timeSections : new ArrayList<TimeSectionEntity>());
        dest.writeString(error);
        dest.writeByte((byte) (isTip ? 1 : 0));
    }

    public static final Creator<OpeningTimeSectionsEntity> CREATOR = new Creator<OpeningTimeSectionsEntity>() {
        @Override
        public OpeningTimeSectionsEntity createFromParcel(Parcel in) {
            return new OpeningTimeSectionsEntity(in);
        }

        @Override
        public OpeningTimeSectionsEntity[] newArray(int size) {
            return new OpeningTimeSectionsEntity[size];
        }
    };
}
