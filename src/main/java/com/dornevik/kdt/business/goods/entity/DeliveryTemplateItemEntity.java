/*
 * Carries one shipping fee template, filled by Gson from snake_case keys and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, including the nested list of GoodsFreightRangeEntity rules,
 * because the Parcel stores no field names. The three-argument constructor builds a light item
 * holding only id, name and postFee, with the rest left at defaults.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 运费模板Item实体类
 */
@Keep
public class DeliveryTemplateItemEntity implements Parcelable {

    public long id;
    @SerializedName("kdt_id")
    public long kdtId;
    public String name;
    @SerializedName("pay_type")
    public String payType;
    @SerializedName("valuation_type")
    public int valuationType;
    @SerializedName("valuation_rules")
    public List<GoodsFreightRangeEntity> valuationRules;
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
    /**
     * Has no SerializedName, so Gson maps it only from a key spelled postFee; the short
     * constructor also sets it.
     */
    public String postFee;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.kdtId);
        dest.writeString(this.name);
        dest.writeString(this.payType);
        dest.writeInt(this.valuationType);
        // writeTypedList records the list size, or -1 for null, then each rule's own writeToParcel
        // output.
        dest.writeTypedList(this.valuationRules);
        dest.writeString(this.isCopyOf);
        dest.writeString(this.isFreeDelivery);
        dest.writeString(this.useCount);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeString(this.deletedAt);
        dest.writeString(this.postFee);
    }

    protected DeliveryTemplateItemEntity(Parcel in) {
        this.id = in.readLong();
        this.kdtId = in.readLong();
        this.name = in.readString();
        this.payType = in.readString();
        this.valuationType = in.readInt();
        // createTypedArrayList reads that size back and returns null for -1, so a null rule list
        // comes back as null rather than empty.
        this.valuationRules = in.createTypedArrayList(GoodsFreightRangeEntity.CREATOR);
        this.isCopyOf = in.readString();
        this.isFreeDelivery = in.readString();
        this.useCount = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.deletedAt = in.readString();
        this.postFee = in.readString();
    }

    /**
     * All other fields stay 0 or null here, so a later writeToParcel writes null strings and a
     * null rule list.
     */
    public DeliveryTemplateItemEntity(long id, String name, String postFee) {
        this.id = id;
        this.name = name;
        this.postFee = postFee;
    }

    public static final Parcelable.Creator<DeliveryTemplateItemEntity> CREATOR = new Parcelable.Creator<DeliveryTemplateItemEntity>() {
        @Override
        public DeliveryTemplateItemEntity createFromParcel(Parcel source) {
            return new DeliveryTemplateItemEntity(source);
        }

        @Override
        public DeliveryTemplateItemEntity[] newArray(int size) {
            return new DeliveryTemplateItemEntity[size];
        }
    };
}
