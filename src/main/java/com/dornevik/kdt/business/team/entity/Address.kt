/*
 * Holds one address record that Gson builds from JSON, with the "datatype" and "areacode" keys
 * mapped onto camel-case fields. It is passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the eight strings in the same order, and
 * CREATOR rebuilds instances from a parcel.
 */
package com.dornevik.kdt.business.team.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Address(
        @SerializedName("datatype")
        val dataType: String,
        val address: String,
        val province: String,
        val city: String,
        val district: String,
        @SerializedName("areacode")
        val areaCode: String,
        val lat: String,
        val lng: String) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: dataType, address, province, city,
     * district, areaCode, lat, lng.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Prints all eight fields inside braces as key='value' pairs. The keys are unquoted, so the
     * output is not JSON.
     */
    override fun toString(): String {
        return "{dataType='$dataType', address='$address', " +
                "province='$province', city='$city', " +
                "district='$district', areaCode='$areaCode', lat='$lat', lng='$lng'}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataType)
        parcel.writeString(address)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(district)
        parcel.writeString(areaCode)
        parcel.writeString(lat)
        parcel.writeString(lng)
    }

    /**
     * Returns 0 because the parcel carries only strings and no special contents such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android reads
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
