/*
 * Holds one record parsed by Gson from snake-case JSON keys and carries it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the five fields in
 * one shared order, two strings then three ints. Changing the order in one without the other
 * shifts every later read onto the wrong field.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 门店列表数据
 *
 */

public class MultiStoreStateEntity implements Parcelable {

    /**
     * Both ids are strings here, while the camel-case settings entity holds its ids as longs.
     */
    @SerializedName("default_offline_id")
    public String defaultOfflineId;
    @SerializedName("id")
    public String id;
    @SerializedName("separate_price")
    public int separatePrice;
    @SerializedName("separate_stock")
    public int separateStock;
    @SerializedName("status")
    public int status;

    /**
     * Reads in exactly the order writeToParcel writes, so each readString or readInt lines up with
     * its matching write.
     */
    protected MultiStoreStateEntity(Parcel in) {
        defaultOfflineId = in.readString();
        id = in.readString();
        separatePrice = in.readInt();
        separateStock = in.readInt();
        status = in.readInt();
    }

    /**
     * Android rebuilds instances through this static field; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<MultiStoreStateEntity> CREATOR = new Creator<MultiStoreStateEntity>() {
        @Override
        public MultiStoreStateEntity createFromParcel(Parcel in) {
            return new MultiStoreStateEntity(in);
        }

        @Override
        public MultiStoreStateEntity[] newArray(int size) {
            return new MultiStoreStateEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultOfflineId);
        dest.writeString(id);
        dest.writeInt(separatePrice);
        dest.writeInt(separateStock);
        dest.writeInt(status);
    }
}
