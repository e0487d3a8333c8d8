/*
 * Carries a store's id, its list of image strings and its name, filled from the JSON keys id,
 * image and name, and lets the object travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order (storeId, images,
 * storeName), because a Parcel is read back by position. CREATOR is what the platform calls to
 * rebuild single instances and arrays.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamMultiStoreEntity implements Parcelable {
    @SerializedName("id")
    public String storeId;
    @SerializedName("image")
    public List<String> images;
    @SerializedName("name")
    public String storeName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeStringList(this.images);
        dest.writeString(this.storeName);
    }

    protected TeamMultiStoreEntity(Parcel in) {
        this.storeId = in.readString();
        // createStringArrayList is the reading partner of writeStringList, and a null list written
        // there comes back as null.
        this.images = in.createStringArrayList();
        this.storeName = in.readString();
    }

    public static final Creator<TeamMultiStoreEntity> CREATOR = new Creator<TeamMultiStoreEntity>() {
        @Override
        public TeamMultiStoreEntity createFromParcel(Parcel source) {
            return new TeamMultiStoreEntity(source);
        }

        @Override
        public TeamMultiStoreEntity[] newArray(int size) {
            return new TeamMultiStoreEntity[size];
        }
    };

}
