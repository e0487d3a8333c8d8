/*
 * Describes a store with its contact details, location, hours and images, parsed by Gson and moved
 * between components as a Parcelable. writeToParcel and the Parcel constructor walk the fields in
 * one shared order that differs from the declaration order, so adding or moving a field means
 * changing both in step. The nested business-hours entries travel inside the parcel through Java
 * serialization rather than Parcelable.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreEntity implements Parcelable {
    @SerializedName("description")
    public String description;
    @SerializedName("county")
    public String county;
    @SerializedName("store_id")
    public String storeId;
    @SerializedName("image")
    public List<String> image;
    @SerializedName("phone2")
    public String phone2;
    @SerializedName("phone1")
    public String phone1;

    /**
     * Latitude and longitude are kept as strings exactly as received; nothing here parses them.
     */
    @SerializedName("lat")
    public String lat;
    /**
     * Primitive int, so an absent support_self_fetch key leaves 0.
     */
    @SerializedName("support_self_fetch")
    public int supportSelfFetch;
    @SerializedName("name")
    public String name;
    @SerializedName("address")
    public String address;
    @SerializedName("area")
    public String area;
    @SerializedName("lng")
    public String lng;

    @SerializedName("business_hours")
    public String businessHours;

    @SerializedName("image_thumb")
    public List<String> imageThumb;

    /**
     * The nested bean does not implement Parcelable; it is Serializable, so writeList can
     * flatten it.
     */
    @SerializedName("business_hours_advanced")
    public List<BusinessHoursAdvancedBean> businessHoursAdvanced;

    /**
     * One opening window, with open and close times as strings and the weekdays it covers.
     */
    public static class BusinessHoursAdvancedBean implements Serializable {
        @SerializedName("open_time")
        public String openTime;

        @SerializedName("close_time")
        public String closeTime;

        @SerializedName("weekdays")
        public List<String> weekdays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StoreEntity() {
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
        // writeStringList records a null list as a marker, and createStringArrayList turns that
        // marker back into null, so a null image list survives the round trip.
        dest.writeStringList(this.image);
        dest.writeStringList(this.imageThumb);
        dest.writeList(this.businessHoursAdvanced);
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
        // The target list is created before readList fills it, so after unparcelling
        // businessHoursAdvanced is never null, and a list written as null comes back empty. The
        // bean's class loader is passed so that its Serializable entries can be resolved.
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
