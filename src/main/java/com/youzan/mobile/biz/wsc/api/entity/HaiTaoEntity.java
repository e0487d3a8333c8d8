/*
 * Holds a tariff rate string and a nullable whitelist flag from JSON and parcels both. The flag
 * keeps three states, so null survives a parcel round trip.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HaiTaoEntity implements Parcelable {

    @SerializedName(value = "tariff_rate")
    public String tariffRate;

    @SerializedName(value = "is_in_haitao_white_list")
    public Boolean isInHaiTaoWhiteList;

    public static final Parcelable.Creator<HaiTaoEntity> CREATOR = new Parcelable.Creator<HaiTaoEntity>() {
        @Override
        public HaiTaoEntity createFromParcel(Parcel in) {
            return new HaiTaoEntity(in);
        }

        @Override
        public HaiTaoEntity[] newArray(int size) {
            return new HaiTaoEntity[size];
        }
    };

    protected HaiTaoEntity(Parcel in) {
        tariffRate = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte readByte = in.readByte();
        // Any byte other than 0 or 1 decodes to false, so 2 gives Boolean.FALSE.
        isInHaiTaoWhiteList = readByte == 0 ? null : Boolean.valueOf(readByte == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tariffRate);
        // Encodes the flag as 0 for null, 1 for true and 2 for false, which matches the reader.
        dest.writeByte((byte) (isInHaiTaoWhiteList == null ? 0 : isInHaiTaoWhiteList ? 1 : 2));
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
