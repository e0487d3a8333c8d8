/*
 * Holds a store's business-hour setting as Gson maps it and parcels it whole between screens,
 * nested opening sections included, along with their transient editor fields. The parcel
 * constructor reads type, range type, the only-in-hours flag and the section list in the order
 * writeToParcel writes them, so both must change together.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A store's business hours ("biz_time_setting"): the type chosen in the hours picker, the range
 * type (1 = every day the same, 2 = by week day) with its opening sections, and whether the store
 * takes orders only inside these hours.
 */
@Keep
public class StoreTimeSettingEntity implements Parcelable {

    /**
     * Kept as a raw int; nothing here limits its range.
     */
    @SerializedName("type")
    private int type;

    /**
     * Compare with 1 or 2; when the JSON omits the field it stays at the default 0, which is
     * neither.
     */
    @SerializedName("timeRangeType")
    private int timeRangeType;

    @SerializedName("onlyBusinessTimeOpen")
    private boolean onlyBusinessTimeOpen;

    @SerializedName("openingSections")
    private List<OpeningTimeSectionsEntity> openingSections;

    public StoreTimeSettingEntity() {
    }

    protected StoreTimeSettingEntity(Parcel in) {
        type = in.readInt();
        timeRangeType = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false.
        onlyBusinessTimeOpen = in.readByte() != 0;
        openingSections = in.createTypedArrayList(OpeningTimeSectionsEntity.CREATOR);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeRangeType() {
        return timeRangeType;
    }

    public void setTimeRangeType(int timeRangeType) {
        this.timeRangeType = timeRangeType;
    }

    public boolean isOnlyBusinessTimeOpen() {
        return onlyBusinessTimeOpen;
    }

    public void setOnlyBusinessTimeOpen(boolean onlyBusinessTimeOpen) {
        this.onlyBusinessTimeOpen = onlyBusinessTimeOpen;
    }

    public List<OpeningTimeSectionsEntity> getOpeningSections() {
        return openingSections;
    }

    public void setOpeningSections(List<OpeningTimeSectionsEntity> openingSections) {
        this.openingSections = openingSections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(timeRangeType);
        dest.writeByte((byte) (onlyBusinessTimeOpen ? 1 : 0));
        // Unlike OpeningTimeSectionsEntity, a null section list is written as null and
        // createTypedArrayList then yields null, so readers of getOpeningSections must handle
        // null.
        dest.writeTypedList(openingSections);
    }

    public static final Creator<StoreTimeSettingEntity> CREATOR = new Creator<StoreTimeSettingEntity>() {
        @Override
        public StoreTimeSettingEntity createFromParcel(Parcel in) {
            return new StoreTimeSettingEntity(in);
        }

        @Override
        public StoreTimeSettingEntity[] newArray(int size) {
            return new StoreTimeSettingEntity[size];
        }
    };
}
