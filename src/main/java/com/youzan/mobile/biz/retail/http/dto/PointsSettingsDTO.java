/*
 * Carries a merchant's points settings as read by Gson, a ratio that may be absent and an on/off
 * flag held as an int, and can cross Android components as a Parcelable.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 访问商家积分设置 DTO
 */

@Keep
public class PointsSettingsDTO implements Parcelable {

    @SerializedName("ratio")
    public Long ratio;
    @SerializedName("is_open")
    public int isOpen;

    public PointsSettingsDTO() {
    }

    public boolean isOpen() {
        // Only the value 1 counts as open; 0, 2 or any other number reads as closed.
        return isOpen == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue and readValue keep a null ratio as null across the parcel, which writeLong
        // could not do.
        dest.writeValue(this.ratio);
        dest.writeInt(this.isOpen);
    }

    protected PointsSettingsDTO(Parcel in) {
        this.ratio = (Long) in.readValue(Long.class.getClassLoader());
        this.isOpen = in.readInt();
    }

    public static final Parcelable.Creator<PointsSettingsDTO> CREATOR = new Parcelable.Creator<PointsSettingsDTO>() {
        @Override
        public PointsSettingsDTO createFromParcel(Parcel source) {
            return new PointsSettingsDTO(source);
        }

        @Override
        public PointsSettingsDTO[] newArray(int size) {
            return new PointsSettingsDTO[size];
        }
    };
}
