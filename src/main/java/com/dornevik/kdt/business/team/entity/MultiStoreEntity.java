/*
 * Store record filled by Gson from snake_case JSON and handed between Android components as a
 * Parcelable. Gson builds it through the no-arg constructor, while the Parcel path writes every
 * field in a fixed sequence in writeToParcel and reads them back in that same sequence in the
 * protected constructor. Nested lists of StoreServiceTime and SelectedTagEntity travel through
 * their own CREATOR objects, so those classes must stay Parcelable. Adding a field means adding it
 * at the same position in both methods.
 */
package com.dornevik.kdt.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.store.entity.SelectedTagEntity;

import java.util.List;

/**
 *
 * @desc 多门店的实体类
 */
@Keep
public class MultiStoreEntity implements Parcelable {

    @SerializedName(value = "id")
    public String storeId;

    @SerializedName(value = "kdt_id")
    public String kdtId;

    @SerializedName(value = "name")
    public String storeName;

    /**
     * JSON phone1 fills areaNum and phone2 fills phoneNum, so these field names differ from their
     * keys.
     */
    @SerializedName(value = "phone1")
    public String areaNum;

    @SerializedName(value = "phone2")
    public String phoneNum;

    @SerializedName(value = "province")
    public String province;

    @SerializedName(value = "city")
    public String city;

    @SerializedName(value = "area")
    public String area;

    /**
     * Holds the county_id value, not a county name.
     */
    @SerializedName(value = "county_id")
    public String county;

    @SerializedName(value = "address")
    public String address;

    @SerializedName(value = "image")
    public List<String> images;

    @SerializedName(value = "image_thumb")
    public List<String> imageThumb;

    @SerializedName(value = "business_hours")
    public String businessHours;

    @SerializedName(value = "description")
    public String description;

    /**
     * Coordinates stay strings as sent; nothing here parses them.
     */
    @SerializedName(value = "lng")
    public String lng;

    @SerializedName(value = "lat")
    public String lat;

    /**
     * 是否开启自提 1：已开启
     */
    @SerializedName(value = "support_self_fetch")
    public int supportSelfFetch;


    /**
     * 门店营业时间
     */
    @SerializedName(value = "business_hours_advanced")
    public List<StoreServiceTime> businessHoursAdvanced;

    @SerializedName(value = "is_self_fetch")
    public String isSelfFetch;


    @SerializedName(value = "is_store")
    public String isStore;

    /**
     * 创建时间
     */
    @SerializedName(value = "created_time")
    public String createdTime;

    /**
     * 更新时间
     */
    @SerializedName(value = "updated_time")
    public String updatedTime;

    @SerializedName(value = "support_local_delivery")
    public String supportLocalDelivery;

    /**
     * 配送范围
     */
    @SerializedName(value = "local_delivery_scope")
    public String localDeliveryScope;

    /**
     * 免配送费价格
     */
    @SerializedName(value = "local_delivery_start_amount")
    public String localDeliveryStartAmount;

    /**
     *  配送费用
     */
    @SerializedName(value = "local_delivery_fee")
    public String localDeliveryFee = "0";


    @SerializedName(value = "tag_ids")
    public List<SelectedTagEntity> tagIds;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson uses this constructor when present, so localDeliveryFee starts at "0" and keeps it when
     * the JSON lacks local_delivery_fee, while other fields start null or 0.
     */
    public MultiStoreEntity() {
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
        // writeStringList records null as a marker, so a null images or imageThumb list comes back
        // as null, not empty.
        dest.writeStringList(this.images);
        dest.writeStringList(this.imageThumb);
        dest.writeString(this.businessHours);
        dest.writeString(this.description);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        // The only primitive int in the stream; it must stay writeInt to match readInt in the
        // constructor.
        dest.writeInt(this.supportSelfFetch);
        // Each StoreServiceTime writes itself through its own writeToParcel; reading it back needs
        // StoreServiceTime.CREATOR.
        dest.writeTypedList(this.businessHoursAdvanced);
        dest.writeString(this.isSelfFetch);
        dest.writeString(this.isStore);
        dest.writeString(this.createdTime);
        dest.writeString(this.updatedTime);
        dest.writeString(this.supportLocalDelivery);
        dest.writeString(this.localDeliveryScope);
        dest.writeString(this.localDeliveryStartAmount);
        dest.writeString(this.localDeliveryFee);
        dest.writeTypedList(this.tagIds);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch shifts every later
     * value into the wrong field.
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
        // Overwrites the "0" default with whatever was parceled, which can be null.
        this.localDeliveryFee = in.readString();
        // tagIds must be read last here because it was written last.
        this.tagIds = in.createTypedArrayList(SelectedTagEntity.CREATOR);
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<MultiStoreEntity> CREATOR = new Creator<MultiStoreEntity>() {
        @Override
        public MultiStoreEntity createFromParcel(Parcel in) {
            return new MultiStoreEntity(in);
        }

        @Override
        public MultiStoreEntity[] newArray(int size) {
            return new MultiStoreEntity[size];
        }
    };
}
