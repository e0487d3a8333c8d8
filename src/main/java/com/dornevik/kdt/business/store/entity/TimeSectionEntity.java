/*
 * Holds one opening period as two time strings plus a day-cross flag, mapped by Gson and parcelled
 * between the time editor screens. The error text and tip flag are transient, so they never reach
 * JSON, but writeToParcel and the parcel constructor both carry them in the same five-field order,
 * so a period keeps its message across screens.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One opening period of a day, "HH:mm" to "HH:mm"; dayCross 1 means it closes the next day.
 * error holds the check message the time editor shows beside a period that clashes; a tip row
 * (isTip) is the editor's placeholder, not a period.
 */
@Keep
public class TimeSectionEntity implements Parcelable {

    @SerializedName("openTime")
    private String openTime;

    @SerializedName("closeTime")
    private String closeTime;

    /**
     * Only 1 has a meaning; a JSON without the field leaves the default 0, a period closing the
     * same day.
     */
    @SerializedName("dayCross")
    private int dayCross;

    /**
     * Shown only, never sent.
     */
    private transient String error;

    private transient boolean isTip;

    public TimeSectionEntity() {
    }

    /**
     * Builds a period with no error and isTip false; for example ("22:00", "02:00", 1) opens at
     * ten at night and closes at two the next day.
     */
    public TimeSectionEntity(String openTime, String closeTime, int dayCross) {
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.dayCross = dayCross;
    }

    /**
     * Reads open, close, dayCross, error and tip in writeToParcel's order; any mismatch would
     * shift every later field.
     */
    protected TimeSectionEntity(Parcel in) {
        openTime = in.readString();
        closeTime = in.readString();
        dayCross = in.readInt();
        error = in.readString();
        isTip = in.readByte() != 0;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public int getDayCross() {
        return dayCross;
    }

    public void setDayCross(int dayCross) {
        this.dayCross = dayCross;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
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
        dest.writeString(openTime);
        dest.writeString(closeTime);
        dest.writeInt(dayCross);
        dest.writeString(error);
        dest.writeByte((byte) (isTip ? 1 : 0));
    }

    public static final Creator<TimeSectionEntity> CREATOR = new Creator<TimeSectionEntity>() {
        @Override
        public TimeSectionEntity createFromParcel(Parcel in) {
            return new TimeSectionEntity(in);
        }

        @Override
        public TimeSectionEntity[] newArray(int size) {
            return new TimeSectionEntity[size];
        }
    };
}
