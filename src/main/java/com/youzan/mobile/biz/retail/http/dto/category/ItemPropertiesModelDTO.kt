/*
 * Groups a goods item's public and private properties, which Gson fills from the publics and
 * privates keys, and makes the pair Parcelable.
 */
package com.youzan.mobile.biz.retail.http.dto.category

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 元数据模型
 *
 */
@Keep
data class ItemPropertiesModelDTO(
        @SerializedName("publics")
        var publics: MutableList<ItemPropertyDTO>? = null,
        @SerializedName("privates")
        var privates: MutableList<ItemPropertyDTO>? = null)
    : Parcelable {
    /**
     * Both lists are rebuilt with the ItemPropertyDTO companion as the creator, publics first and
     * privates second, matching writeToParcel. A list written as null reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(ItemPropertyDTO),
            parcel.createTypedArrayList(ItemPropertyDTO)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(publics)
        parcel.writeTypedList(privates)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemPropertiesModelDTO> {
        override fun createFromParcel(parcel: Parcel): ItemPropertiesModelDTO {
            return ItemPropertiesModelDTO(parcel)
        }

        override fun newArray(size: Int): Array<ItemPropertiesModelDTO?> {
            return arrayOfNulls(size)
        }
    }
}
