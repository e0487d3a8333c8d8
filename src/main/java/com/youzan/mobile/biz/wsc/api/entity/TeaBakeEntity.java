/*
 * Holds an optional preparation time and a list of per-SKU mark entries, parsed by Gson and sent
 * through parcels.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeaBakeEntity implements Parcelable {

    /**
     * Boxed Long so that an absent prepareTime stays null; the parcel code keeps that null
     * distinct from 0.
     */
    @SerializedName("prepareTime")
    public Long prepareTime;

    @SerializedName("itemSkuMarkAggregates")
    public ArrayList<TeaBakeMultiSkuEntity> itemSkuMarkAggregates;

    @Override
    public int describeContents() {
        return 0;
    }

    protected TeaBakeEntity(Parcel in) {
        // a leading byte marks whether prepareTime is present
        if (in.readByte() == 0) {
            prepareTime = null;
        } else {
            prepareTime = in.readLong();
        }

        itemSkuMarkAggregates = in.createTypedArrayList(TeaBakeMultiSkuEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the reader: null writes only the flag 0, and a value such as 30 writes flag 1
        // followed by the long 30.
        if (prepareTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(prepareTime);
        }

        // Each element is written with TeaBakeMultiSkuEntity's own writeToParcel and rebuilt
        // through its CREATOR.
        dest.writeTypedList(itemSkuMarkAggregates);
    }

    public static final Creator<TeaBakeEntity> CREATOR = new Creator<TeaBakeEntity>() {
        @Override
        public TeaBakeEntity createFromParcel(Parcel in) {
            return new TeaBakeEntity(in);
        }

        @Override
        public TeaBakeEntity[] newArray(int size) {
            return new TeaBakeEntity[size];
        }
    };

    public TeaBakeEntity() {
    }
}
