/*
 * Describes one metadata property or tag with its id, name, and chosen value names and ids. Gson
 * maps these fields from snake_case JSON keys, and the class is Parcelable for Android transfer.
 */
package com.youzan.mobile.biz.retail.http.dto.category

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 元数据属性或标签
 */
@Keep
data class ItemPropertyDTO(
        @SerializedName("pro_id")
        var proId: Long,
        @SerializedName("pro_name")
        var proName: String? = null,
        @SerializedName("val_names")
        var valNames: List<String>? = null,
        @SerializedName("val_ids")
        var valIds: List<Long>? = null) : Parcelable {
    /**
     * Field order matches writeToParcel. valIds travel as a long array, so a null list reads back
     * as null, while a list such as [3, 7] round-trips as [3, 7].
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.createLongArray()?.toList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(proId)
        parcel.writeString(proName)
        parcel.writeStringList(valNames)
        parcel.writeLongArray(valIds?.toLongArray())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemPropertyDTO> {
        override fun createFromParcel(parcel: Parcel): ItemPropertyDTO {
            return ItemPropertyDTO(parcel)
        }

        override fun newArray(size: Int): Array<ItemPropertyDTO?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builds a property with only its id, a null name and an empty value-name list, as
     * upsertPublicProperty does for new entries.
     */
    constructor(proId: Long) : this(proId, null, emptyList(), null)
}
