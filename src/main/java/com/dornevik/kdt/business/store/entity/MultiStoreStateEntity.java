/*
 * Carries the shop-wide multi-store settings, read by Gson from JSON and passed between components
 * as a Parcelable. Its two String fields and four int fields are written and read in one matching
 * order.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 门店全局管理，注意与门店管理状态区分
 */
public class MultiStoreStateEntity implements Parcelable {

    @SerializedName("default_offline_id")
    public String defaultOfflineId;
    @SerializedName("id")
    public String id;
    /**
     * The four int fields stay 0 when their keys are missing from the JSON.
     */
    @SerializedName("separate_price")
    public int separatePrice;
    @SerializedName("separate_stock")
    public int separateStock;

    @SerializedName("status")
    public int status;
    @SerializedName("open_multi_store_switch")
    public int isMultiOpen;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly: two Strings, then separatePrice,
     * separateStock, status and isMultiOpen as ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.defaultOfflineId);
        dest.writeString(this.id);
        dest.writeInt(this.separatePrice);
        dest.writeInt(this.separateStock);
        dest.writeInt(this.status);
        dest.writeInt(this.isMultiOpen);
    }

    protected MultiStoreStateEntity(Parcel in) {
        this.defaultOfflineId = in.readString();
        this.id = in.readString();
        this.separatePrice = in.readInt();
        this.separateStock = in.readInt();
        this.status = in.readInt();
        this.isMultiOpen = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, and createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MultiStoreStateEntity> CREATOR = new Parcelable.Creator<MultiStoreStateEntity>() {
        @Override
        public MultiStoreStateEntity createFromParcel(Parcel source) {
            return new MultiStoreStateEntity(source);
        }

        @Override
        public MultiStoreStateEntity[] newArray(int size) {
            return new MultiStoreStateEntity[size];
        }
    };
}
