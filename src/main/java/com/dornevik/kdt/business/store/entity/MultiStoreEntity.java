/*
 * Holds one store's details as Gson reads them from server JSON, where each @SerializedName value
 * is the key read into its field, and passes them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order, so the two must
 * change together. CREATOR is how Android rebuilds an instance from a Parcel. Nested business-hour
 * entries, selected tags and the time setting are parcelled through their own Parcelable
 * implementations.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 门店详情
 */
@Keep
public class MultiStoreEntity implements Parcelable {

    @SerializedName("id")
    public String storeId;
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("name")
    public String storeName;
    /**
     * The JSON keys phone1 and phone2 are read into areaNum and phoneNum, so the key in the
     * annotation, not the field name, must match the payload.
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
     * Unlike the String flag fields below, this is a primitive int, so a missing key leaves it at
     * 0, and it is parcelled with writeInt.
     */
    @SerializedName("support_self_fetch")
    public int supportSelfFetch;
    @SerializedName("business_hours_advanced")
    public List<StoreServiceTime> businessHoursAdvanced;

    @SerializedName("is_self_fetch")
    public String isSelfFetch;
    @SerializedName("is_store")
    public String isStore;
    @SerializedName("is_online")
    public String isOnline;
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
    /**
     * The default "0" survives when the key is absent, because Gson can create the object through
     * the no-argument constructor, but an explicit JSON null or a parcel round trip replaces it
     * with whatever was read.
     */
    @SerializedName("local_delivery_fee")
    public String localDeliveryFee = "0";

    @SerializedName("tag_ids")
    public List<SelectedTagEntity> tagIds;
    @SerializedName("business_hours_type")
    public String hoursType;
    @SerializedName("only_business_hours_open")
    public String hoursOpen;
    @SerializedName("is_opening")
    public String isOpening;

    //当前门店设置
    @SerializedName("biz_time_setting")
    public StoreTimeSettingEntity timeSetting;

    /**
     * Empty constructor for building an instance without a Parcel, and the one Gson can call
     * before filling the fields.
     */
    public MultiStoreEntity() {
        //do nothing
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in exactly the order the Parcel constructor reads them. Inserting,
     * removing or reordering a line here without the same change there shifts every later read
     * onto the wrong bytes.
     */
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
        // A null list is written as length -1 and comes back as null, while an empty list comes
        // back empty.
        dest.writeStringList(this.images);
        dest.writeStringList(this.imageThumb);
        dest.writeString(this.businessHours);
        dest.writeString(this.description);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        dest.writeInt(this.supportSelfFetch);
        // Elements are written by their own writeToParcel without class names, which is why the
        // reader must supply StoreServiceTime.CREATOR.
        dest.writeTypedList(this.businessHoursAdvanced);
        dest.writeString(this.isSelfFetch);
        dest.writeString(this.isStore);
        dest.writeString(this.isOnline);
        dest.writeString(this.createdTime);
        dest.writeString(this.updatedTime);
        dest.writeString(this.supportLocalDelivery);
        dest.writeString(this.localDeliveryScope);
        dest.writeString(this.localDeliveryStartAmount);
        dest.writeString(this.localDeliveryFee);
        dest.writeTypedList(this.tagIds);
        dest.writeString(this.hoursType);
        dest.writeString(this.hoursOpen);
        dest.writeString(this.isOpening);
        // writeParcelable records the object's class name before its contents, and a null
        // timeSetting reads back as null.
        dest.writeParcelable(this.timeSetting, flags);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. The initializer for
     * localDeliveryFee runs first and is then overwritten by the parcelled value.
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
        this.isOnline = in.readString();
        this.createdTime = in.readString();
        this.updatedTime = in.readString();
        this.supportLocalDelivery = in.readString();
        this.localDeliveryScope = in.readString();
        this.localDeliveryStartAmount = in.readString();
        this.localDeliveryFee = in.readString();
        this.tagIds = in.createTypedArrayList(SelectedTagEntity.CREATOR);
        this.hoursType = in.readString();
        this.hoursOpen = in.readString();
        this.isOpening = in.readString();
        // The class loader of StoreTimeSettingEntity lets the Parcel resolve the class name that
        // writeParcelable stored.
        this.timeSetting = in.readParcelable(StoreTimeSettingEntity.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel instances. newArray only
     * allocates a typed array of nulls.
     */
    public static final Creator<MultiStoreEntity> CREATOR = new Creator<MultiStoreEntity>() {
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
