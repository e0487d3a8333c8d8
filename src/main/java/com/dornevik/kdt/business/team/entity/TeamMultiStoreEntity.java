/*
 * Holds one physical store record, nested in Shop.offlineInfo; each field accepts two JSON key
 * spellings, and the object is also Parcelable. The only constructor takes a Parcel, so Gson,
 * finding no no-argument constructor, creates instances without running any constructor. The
 * parcel order is storeId, images, storeName in both writeToParcel and the constructor.
 */
package com.dornevik.kdt.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 团队版多网店
 */
@Keep
public class TeamMultiStoreEntity implements Parcelable {

    @SerializedName(value = "id", alternate = "store_id")
    public String storeId;// 门店id

    /**
     * Either key must hold a JSON array of strings to fit this list.
     */
    @SerializedName(value = "image", alternate = "images")
    public List<String> images;// 门店图片

    @SerializedName(value = "name", alternate = "store_name")
    public String storeName;// 门店名称

    protected TeamMultiStoreEntity(Parcel in) {
        storeId = in.readString();
        images = in.createStringArrayList();
        storeName = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeId);
        dest.writeStringList(images);
        dest.writeString(storeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamMultiStoreEntity> CREATOR = new Creator<TeamMultiStoreEntity>() {
        @Override
        public TeamMultiStoreEntity createFromParcel(Parcel in) {
            return new TeamMultiStoreEntity(in);
        }

        @Override
        public TeamMultiStoreEntity[] newArray(int size) {
            return new TeamMultiStoreEntity[size];
        }
    };
}
