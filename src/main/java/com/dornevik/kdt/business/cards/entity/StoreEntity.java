/*
 * Models a store entry from JSON, with contact details, location, images and per-weekday opening
 * hours in public fields, and makes it Parcelable for passing between components. Lists are
 * parcelled in two ways: the image lists as string lists, and the opening-hours list through
 * writeList, which needs its nested bean to be Serializable. After a round trip the image lists
 * stay null if they were null, while the opening-hours list always comes back non-null.
 */
package com.dornevik.kdt.business.cards.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店数据
 */
public class StoreEntity implements Parcelable {

    @SerializedName("store_id")
    public String storeId;

    @SerializedName("name")
    public String name;

    @SerializedName("phone1")
    public String phone1;

    @SerializedName("phone2")
    public String phone2;

    @SerializedName("area")
    public String area;

    @SerializedName("county")
    public String county;

    @SerializedName("address")
    public String address;

    @SerializedName("business_hours")
    public String businessHours;

    @SerializedName("support_self_fetch")
    public int supportSelfFetch;

    @SerializedName("description")
    public String description;

    /**
     * lng and lat are kept as strings and are not parsed into numbers here.
     */
    @SerializedName("lng")
    public String lng;

    @SerializedName("lat")
    public String lat;

    @SerializedName("image")
    public List<String> image;

    @SerializedName("image_thumb")
    public List<String> imageThumb;

    @SerializedName("business_hours_advanced")
    public List<BusinessHoursAdvancedBean> businessHoursAdvanced;

    @Override
    public int describeContents() {
        return 0;
    }

    // Serializable so that writeList can marshal the entries
    public static class BusinessHoursAdvancedBean implements Serializable {

        @SerializedName("weekdays")
        public List<String> weekdays;

        @SerializedName("open_time")
        public String openTime;

        @SerializedName("close_time")
        public String closeTime;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.name);
        dest.writeString(this.phone1);
        dest.writeString(this.phone2);
        dest.writeString(this.area);
        dest.writeString(this.county);
        dest.writeString(this.address);
        dest.writeString(this.businessHours);
        dest.writeInt(this.supportSelfFetch);
        dest.writeString(this.description);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        // writeStringList writes a -1 length for a null list, which createStringArrayList reads
        // back as null.
        dest.writeStringList(this.image);
        dest.writeStringList(this.imageThumb);
        // writeList stores each bean with Java serialization and writes a -1 length for a null
        // list.
        dest.writeList(this.businessHoursAdvanced);
    }

    /**
     * Public no-arg constructor for creating stores in code; the Parcel constructor is protected.
     */
    public StoreEntity() {
    }

    protected StoreEntity(Parcel in) {
        this.storeId = in.readString();
        this.name = in.readString();
        this.phone1 = in.readString();
        this.phone2 = in.readString();
        this.area = in.readString();
        this.county = in.readString();
        this.address = in.readString();
        this.businessHours = in.readString();
        this.supportSelfFetch = in.readInt();
        this.description = in.readString();
        this.lng = in.readString();
        this.lat = in.readString();
        this.image = in.createStringArrayList();
        this.imageThumb = in.createStringArrayList();
        // Creating the list first means readList only fills it, so a null list written as -1 comes
        // back as an empty list rather than null.
        this.businessHoursAdvanced = new ArrayList<>();
        in.readList(this.businessHoursAdvanced, BusinessHoursAdvancedBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<StoreEntity> CREATOR = new Parcelable.Creator<StoreEntity>() {
        @Override
        public StoreEntity createFromParcel(Parcel source) {
            return new StoreEntity(source);
        }

        @Override
        public StoreEntity[] newArray(int size) {
            return new StoreEntity[size];
        }
    };
}
