/*
 * Holds one store's profile (contact numbers, address, hours, coordinates, images and per-weekday
 * opening times) as Gson parses it, and passes it between Android components as a Parcelable.
 * writeToParcel and the parcel constructor handle the twelve scalar fields first, then the two
 * string lists, then the list of hours beans, in matching order. The hours beans are Serializable
 * rather than Parcelable, so they travel inside the parcel through writeList and readList.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺信息
 */

public class StoreEntity implements Parcelable {

    // 门店ID
    @SerializedName("store_id")
    public String storeId;
    // 门店名称
    @SerializedName("name")
    public String name;
    // 手机号码1
    @SerializedName("phone1")
    public String phone1;
    // 手机号码2
    @SerializedName("phone2")
    public String phone2;
    // 省市区
    @SerializedName("area")
    public String area;
    //县
    @SerializedName("county")
    public String county;
    // 详细地址
    @SerializedName("address")
    public String address;
    // 营业时间
    @SerializedName("business_hours")
    public String businessHours;
    // 是否支持门店自提
    @SerializedName("support_self_fetch")
    public int supportSelfFetch;
    // 门店介绍
    @SerializedName("description")
    public String description;
    // 经度
    @SerializedName("lng")
    public String lng;
    // 纬度
    @SerializedName("lat")
    public String lat;
    // 图片
    @SerializedName("image")
    public List<String> image;
    // 图片Mini
    @SerializedName("image_thumb")
    public List<String> imageThumb;
    // 营业时间详情
    @SerializedName("business_hours_advanced")
    public List<BusinessHoursAdvancedBean> businessHoursAdvanced;

    @Override
    public int describeContents() {
        return 0;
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
        // supportSelfFetch is an int flag rather than a boolean, written with writeInt and read
        // back with readInt.
        dest.writeInt(this.supportSelfFetch);
        dest.writeString(this.description);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        // String lists use writeStringList, which pairs with createStringArrayList on the read
        // side.
        dest.writeStringList(this.image);
        dest.writeStringList(this.imageThumb);
        // writeList writes each element by its runtime type, so the Serializable beans go through
        // Java serialization.
        dest.writeList(this.businessHoursAdvanced);
    }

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
        // readList appends into an existing list, so one is created first; this also means the
        // field is never null after unparceling.
        this.businessHoursAdvanced = new ArrayList<>();
        // The bean's class loader is passed so the serialized elements can be resolved when they
        // are read back.
        in.readList(this.businessHoursAdvanced, BusinessHoursAdvancedBean.class.getClassLoader());
    }

    public static final Creator<StoreEntity> CREATOR = new Creator<StoreEntity>() {
        @Override
        public StoreEntity createFromParcel(Parcel source) {
            return new StoreEntity(source);
        }

        @Override
        public StoreEntity[] newArray(int size) {
            return new StoreEntity[size];
        }
    };

    /**
     * One opening window shared by the listed weekdays, with the open and close times kept as the
     * strings the JSON supplies.
     */
    public static class BusinessHoursAdvancedBean implements Serializable {
        @SerializedName("weekdays")
        public List<String> weekdays;
        @SerializedName("open_time")
        public String openTime;
        @SerializedName("close_time")
        public String closeTime;
    }
}
