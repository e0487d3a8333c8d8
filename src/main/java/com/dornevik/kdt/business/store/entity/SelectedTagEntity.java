/*
 * Carries a chosen tag's id and name, mapped by Gson and passed between activities as a
 * Parcelable, as in the selected-tags list MultiStoreTagListActivity returns.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A tag chosen for a store (id and name of a MultiStoreTagEntity), saved with the store.
 */
@Keep
public class SelectedTagEntity implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public SelectedTagEntity() {
    }

    /**
     * Reads id then name, the order writeToParcel writes them; either may be null, since
     * writeString and readString carry null.
     */
    protected SelectedTagEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<SelectedTagEntity> CREATOR = new Creator<SelectedTagEntity>() {
        @Override
        public SelectedTagEntity createFromParcel(Parcel in) {
            return new SelectedTagEntity(in);
        }

        @Override
        public SelectedTagEntity[] newArray(int size) {
            return new SelectedTagEntity[size];
        }
    };
}
