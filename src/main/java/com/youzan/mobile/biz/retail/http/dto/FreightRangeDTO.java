/*
 * One freight rule: a set of region ids and region details plus first and additional amount and
 * fee integers. Gson maps it from JSON, and it crosses components as a Parcelable. writeToParcel
 * writes the four ints, then regions, then regionInfos, and the Parcel constructor reads them back
 * in that exact order, so the two must change together. regionDesc is in neither, so it is null
 * after unparcelling. Nested RegionInfo follows the same pattern for one region's names and ids.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FreightRangeDTO implements Parcelable {
    @SerializedName("regions")
    public List<Long> regions;

    public String regionDesc;

    @SerializedName("regions_info")
    public List<RegionInfo> regionInfos;

    /**
     * The JSON key first_amount maps to firstNum and first_fee to firstFee; the additional pair
     * maps to secondNum and secondFee.
     */
    @SerializedName("first_amount")
    public int firstNum;
    @SerializedName("first_fee")
    public int firstFee;
    @SerializedName("additional_amount")
    public int secondNum;
    @SerializedName("additional_fee")
    public int secondFee;


    /**
     * Sets only the four integers; regions, regionInfos and regionDesc stay null.
     */
    public FreightRangeDTO(int firstNum, int firstFee, int secondNum, int secondFee){
        this.firstNum = firstNum;
        this.firstFee = firstFee;
        this.secondNum = secondNum;
        this.secondFee = secondFee;
    }

    public static final Creator<FreightRangeDTO> CREATOR = new Creator<FreightRangeDTO>() {
        @Override
        public FreightRangeDTO createFromParcel(Parcel parcel) {
            return new FreightRangeDTO(parcel);
        }

        @Override
        public FreightRangeDTO[] newArray(int size) {
            return new FreightRangeDTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.firstNum);
        parcel.writeInt(this.firstFee);
        parcel.writeInt(this.secondNum);
        parcel.writeInt(this.secondFee);
        // writeList writes each element with a type tag, so reading it back needs a class loader.
        parcel.writeList(this.regions);
        parcel.writeTypedList(this.regionInfos);
    }

    protected FreightRangeDTO(Parcel parcel) {
        this.firstNum = parcel.readInt();
        this.firstFee = parcel.readInt();
        this.secondNum = parcel.readInt();
        this.secondFee = parcel.readInt();
        // readList appends into an existing list, so one is created first; as a result, regions is
        // never null after unparcelling.
        this.regions = new ArrayList<>();
        parcel.readList(this.regions, Long.class.getClassLoader());
        this.regionInfos =parcel.createTypedArrayList(RegionInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson-mapped region record in which every id is a String except regionId, which is an int.
     */
    public static class RegionInfo implements Parcelable{
        @SerializedName("city_name")
        public String cityName;

        @SerializedName("county_id")
        public String countyId;

        @SerializedName("province_id")
        public String provinceId;

        @SerializedName("region_id")
        public int regionId;

        @SerializedName("county_name")
        public String countyName;

        @SerializedName("county_alias")
        public String countyAlias;
        @SerializedName("city_id")
        public String cityId;
        @SerializedName("province_name")
        public String provinceName;

        public static final Parcelable.Creator<RegionInfo> CREATOR = new Parcelable.Creator<RegionInfo>() {
            @Override
            public RegionInfo createFromParcel(Parcel parcel) {
                return new RegionInfo(parcel);
            }

            @Override
            public RegionInfo[] newArray(int size) {
                return new RegionInfo[size];
            }
        };

        /**
         * No-arg constructor for direct creation; fields start as null and 0.
         */
        public RegionInfo() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.cityName);
            parcel.writeString(this.countyId);
            parcel.writeString(this.provinceId);
            parcel.writeInt(this.regionId);
            parcel.writeString(this.countyName);
            parcel.writeString(this.countyAlias);
            parcel.writeString(this.cityId);
            parcel.writeString(this.provinceName);
        }

        /**
         * Reads the eight fields in the order writeToParcel writes them, so the two must be kept
         * in step.
         */
        protected RegionInfo(Parcel parcel) {
            this.cityName = parcel.readString();
            this.countyId = parcel.readString();
            this.provinceId = parcel.readString();
            this.regionId = parcel.readInt();
            this.countyName = parcel.readString();
            this.countyAlias = parcel.readString();
            this.cityId= parcel.readString();
            this.provinceName = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
