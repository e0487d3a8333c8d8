/*
 * Describes one store read from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the public fields through the annotated keys. writeToParcel and the
 * Parcel constructor then copy every field in one fixed order, so both lists of steps must stay in
 * step. Nested opening-hour rules travel through StoreServiceTime's own Parcelable code, and
 * selected tags travel through SelectedTagEntity's CREATOR.
 */
package com.dornevik.kdt.overview.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.store.entity.SelectedTagEntity;

import java.util.List;

@Keep
public class MultiStoreEntity implements Parcelable {
    @SerializedName("id")
    public String storeId;//主站门店id

    @SerializedName("kdt_id")
    public String kdtId;

    @SerializedName("name")
    public String storeName;

    /**
     * JSON "phone1" lands in areaNum and "phone2" in phoneNum, so the field names do not match the
     * keys.
     */
    @SerializedName("phone1")
    public String areaNum;

    @SerializedName("phone2")
    public String phoneNum;

    @SerializedName("province")
    public String province;

    @SerializedName("city")
    public String city;

    @SerializedName("area")
    public String area;

    /**
     * The key is "county_id", but the value is stored in the field named county.
     */
    @SerializedName("county_id")
    public String county;

    @SerializedName("address")
    public String address;

    @SerializedName("image")
    public List<String> images;

    @SerializedName("image_thumb")
    public List<String> imageThumb;

    @SerializedName("business_hours")
    public String businessHours;

    @SerializedName("description")
    public String description;

    @SerializedName("lng")
    public String lng;

    @SerializedName("lat")
    public String lat;

    /**
     * An int flag, while the similar isSelfFetch and isStore are strings. Each keeps whatever form
     * its JSON value has.
     */
    @SerializedName("support_self_fetch")
    public int supportSelfFetch;

    @SerializedName("business_hours_advanced")
    public List<StoreServiceTime> businessHoursAdvanced;

    @SerializedName("is_self_fetch")
    public String isSelfFetch;

    @SerializedName("is_store")
    public String isStore;

    @SerializedName("created_time")
    public String createdTime;

    @SerializedName("updated_time")
    public String updatedTime;

    @SerializedName("support_local_delivery")
    public String supportLocalDelivery;

    @SerializedName("local_delivery_scope")
    public String localDeliveryScope;

    @SerializedName("local_delivery_start_amount")
    public String localDeliveryStartAmount;

    @SerializedName("tag_ids")
    public List<SelectedTagEntity> tagIds;


    /**
     * Gson builds instances through the public no-arg constructor, so this initializer runs first.
     * A JSON body without this key therefore keeps "0".
     */
    @SerializedName("local_delivery_fee")
    public String localDeliveryFee = "0";//门店同城配送费

    /**
     * Required for Gson to run the field initializers, and usable by callers who fill fields by
     * hand.
     */
    public MultiStoreEntity() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.kdtId);
        dest.writeString(this.storeName);
        dest.writeString(this.areaNum);
        dest.writeString(this.phoneNum);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.county);
        dest.writeString(this.address);
        // A null list is written as a length of -1, and createStringArrayList turns that back into
        // null.
        dest.writeStringList(this.images);
        dest.writeStringList(this.imageThumb);
        dest.writeString(this.businessHours);
        dest.writeString(this.description);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        dest.writeInt(this.supportSelfFetch);
        // Each rule is flattened by StoreServiceTime.writeToParcel and rebuilt with
        // StoreServiceTime.CREATOR when read.
        dest.writeTypedList(this.businessHoursAdvanced);
        dest.writeString(this.isSelfFetch);
        dest.writeString(this.isStore);
        dest.writeString(this.createdTime);
        dest.writeString(this.updatedTime);
        dest.writeString(this.supportLocalDelivery);
        dest.writeString(this.localDeliveryScope);
        dest.writeString(this.localDeliveryStartAmount);
        // Tags are written with their own Parcelable code and read back with
        // SelectedTagEntity.CREATOR.
        dest.writeTypedList(this.tagIds);
        dest.writeString(this.localDeliveryFee);
    }

    /**
     * Reads values back in the same order writeToParcel wrote them. The initializer sets
     * localDeliveryFee to "0" first, but the final readString replaces it with the sent value,
     * null included.
     */
    protected MultiStoreEntity(Parcel in) {
        this.storeId = in.readString();
        this.kdtId = in.readString();
        this.storeName = in.readString();
        this.areaNum = in.readString();
        this.phoneNum = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.county = in.readString();
        this.address = in.readString();
        this.images = in.createStringArrayList();
        this.imageThumb = in.createStringArrayList();
        this.businessHours = in.readString();
        this.description = in.readString();
        this.lng = in.readString();
        this.lat = in.readString();
        this.supportSelfFetch = in.readInt();
        this.businessHoursAdvanced = in.createTypedArrayList(StoreServiceTime.CREATOR);
        this.isSelfFetch = in.readString();
        this.isStore = in.readString();
        this.createdTime = in.readString();
        this.updatedTime = in.readString();
        this.supportLocalDelivery = in.readString();
        this.localDeliveryScope = in.readString();
        this.localDeliveryStartAmount = in.readString();
        this.tagIds = in.createTypedArrayList(SelectedTagEntity.CREATOR);
        this.localDeliveryFee = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray sizes typed arrays when
     * reading lists of this class.
     */
    public static final Parcelable.Creator<MultiStoreEntity> CREATOR = new Parcelable.Creator<MultiStoreEntity>() {
        @Override
        public MultiStoreEntity createFromParcel(Parcel source) {
            return new MultiStoreEntity(source);
        }

        @Override
        public MultiStoreEntity[] newArray(int size) {
            return new MultiStoreEntity[size];
        }
    };
}
