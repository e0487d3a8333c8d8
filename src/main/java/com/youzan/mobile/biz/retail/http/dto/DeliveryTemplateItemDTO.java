/*
 * Delivery template that Gson reads from JSON through @SerializedName keys and that passes between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * thirteen fields in the same order. A field added to one must be added to the other at the same
 * position, or every later field reads the wrong bytes. Nested FreightRangeDTO rules travel as a
 * typed list.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DeliveryTemplateItemDTO implements Parcelable {

    public long id;
    @SerializedName("kdt_id")
    public long kdtId;

    public String name;
    @SerializedName("pay_type")
    public String payType;

    @SerializedName("valuation_type")
    public int valuationType;

    @SerializedName("valuation_rules")
    public List<FreightRangeDTO> valuationRules;

    @SerializedName("is_copy_of")
    public String isCopyOf;

    @SerializedName("is_free_delivery")
    public String isFreeDelivery;

    @SerializedName("use_count")
    public String useCount;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("updated_at")
    public String updatedAt;

    @SerializedName("deleted_at")
    public String deletedAt;

    public String postFee;

    /**
     * Android finds this static CREATOR field by name to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<DeliveryTemplateItemDTO> CREATOR = new Creator<DeliveryTemplateItemDTO>() {
        @Override
        public DeliveryTemplateItemDTO createFromParcel(Parcel parcel) {
            return new DeliveryTemplateItemDTO(parcel);
        }

        @Override
        public DeliveryTemplateItemDTO[] newArray(int size) {
            return new DeliveryTemplateItemDTO[size];
        }
    };

    protected DeliveryTemplateItemDTO(Parcel parcel) {
        this.id = parcel.readLong();
        this.kdtId = parcel.readLong();

        this.name = parcel.readString();
        this.payType = parcel.readString();
        this.valuationType = parcel.readInt();
        // Reads the list written by writeTypedList, using each element's CREATOR; a null list
        // comes back as null.
        this.valuationRules = parcel.createTypedArrayList(FreightRangeDTO.CREATOR);

        this.isCopyOf = parcel.readString();
        this.isFreeDelivery = parcel.readString();
        this.useCount = parcel.readString();
        this.createdAt = parcel.readString();
        this.updatedAt = parcel.readString();
        this.deletedAt = parcel.readString();
        this.postFee = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeLong(this.kdtId);
        parcel.writeString(this.name);
        parcel.writeString(this.payType);
        parcel.writeInt(this.valuationType);
        parcel.writeTypedList(this.valuationRules);
        parcel.writeString(this.isCopyOf);
        parcel.writeString(this.isFreeDelivery);
        parcel.writeString(this.useCount);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.updatedAt);
        parcel.writeString(this.deletedAt);
        parcel.writeString(this.postFee);
    }


    /**
     * Fields not set here keep Java defaults of 0 or null, and valuationRules stays null.
     */
    public DeliveryTemplateItemDTO(long id, String name, String postFee){
        this.id = id;
        this.name = name;
        this.postFee = postFee;
    }

    /**
     * Only valuationType is set; every other field stays 0 or null.
     */
    public DeliveryTemplateItemDTO(int type){
        this.valuationType = type;
    }



}
