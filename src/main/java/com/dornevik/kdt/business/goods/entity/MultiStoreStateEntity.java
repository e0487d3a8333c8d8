/*
 * Multi-store state, filled by Gson from snake_case keys and passed around as a Parcelable. Unlike
 * MultiStoreCenterSettingEntity, it holds defaultOfflineId as a string, so a "greater than 0" test
 * needs parsing first.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MultiStoreStateEntity implements Parcelable{
    @SerializedName("status")
    public int status; // 0：线下门店展示 1：商品下架
    @SerializedName("default_offline_id")
    public String defaultOfflineId; // 0：表示当前没有默认门店 > 0: 默认门店id
    @SerializedName("separate_stock")
    public int separateStock; // 0：线下门店不拆分库存 1：拆分库存
    @SerializedName("separate_price")
    public int separatePrice; // 0：线下门店不拆分价格 1：拆分价格
    @SerializedName("id")
    public String id;

    /**
     * Reads defaultOfflineId, id, separatePrice, separateStock, status, which is not the
     * declaration order. writeToParcel uses this same order, and the two must stay in step.
     */
    protected MultiStoreStateEntity(Parcel in) {
        defaultOfflineId = in.readString();
        id = in.readString();
        separatePrice = in.readInt();
        separateStock = in.readInt();
        status = in.readInt();
    }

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
}
