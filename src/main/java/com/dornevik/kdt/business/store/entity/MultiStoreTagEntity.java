/*
 * Holds one store tag as read by Gson from JSON and passes it between components as a Parcelable.
 * All seven fields, count included, are Strings, so writeToParcel and the Parcel constructor move
 * them with writeString and readString in the same order. Nulls survive the round trip.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 门店标签
 */


public class MultiStoreTagEntity implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("name")
    public String name;
    @SerializedName("note")
    public String note;
    /**
     * count arrives as a String, so callers must parse it before any arithmetic, and a missing key
     * leaves it null rather than 0.
     */
    @SerializedName("count")
    public String count;
    @SerializedName("created_time")
    public String createdTime;
    @SerializedName("updated_time")
    public String updatedTime;

    public MultiStoreTagEntity() {
        //do nothing
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor one for one, so any change here needs the
     * same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.kdtId);
        dest.writeString(this.name);
        dest.writeString(this.note);
        dest.writeString(this.count);
        dest.writeString(this.createdTime);
        dest.writeString(this.updatedTime);
    }

    protected MultiStoreTagEntity(Parcel in) {
        this.id = in.readString();
        this.kdtId = in.readString();
        this.name = in.readString();
        this.note = in.readString();
        this.count = in.readString();
        this.createdTime = in.readString();
        this.updatedTime = in.readString();
    }

    public static final Parcelable.Creator<MultiStoreTagEntity> CREATOR = new Parcelable.Creator<MultiStoreTagEntity>() {
        @Override
        public MultiStoreTagEntity createFromParcel(Parcel source) {
            return new MultiStoreTagEntity(source);
        }

        @Override
        public MultiStoreTagEntity[] newArray(int size) {
            return new MultiStoreTagEntity[size];
        }
    };
}
