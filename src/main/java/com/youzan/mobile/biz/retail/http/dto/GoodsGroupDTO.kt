/*
 * Holds a goods group read by Gson, accepting several spellings of each key, and lets it travel in
 * a Parcel between Android components.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A goods group of a shop; a second-level group names its parent through upperId/upperTitle.
 */
@Keep
data class GoodsGroupDTO(
        @SerializedName(value = "group_id", alternate = ["groupId", "id"])
        var groupId: Long? = null,
        @SerializedName(value = "title", alternate = ["name", "group_name"])
        var title: String? = null,
        @SerializedName(value = "upper_id", alternate = ["upperId"])
        var upperId: Long? = null,
        @SerializedName(value = "upper_title", alternate = ["upperTitle"])
        var upperTitle: String? = null,
        @SerializedName(value = "kdt_id", alternate = ["kdtId"])
        var kdtId: Long? = null
) : Parcelable {

    /**
     * Fields are read in the order writeToParcel writes them, so changing one order without the
     * other shifts every later field. readValue restores a null Long as null, since writeValue
     * writes a type tag first.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(groupId)
        parcel.writeString(title)
        parcel.writeValue(upperId)
        parcel.writeString(upperTitle)
        parcel.writeValue(kdtId)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<GoodsGroupDTO> {
        override fun createFromParcel(parcel: Parcel): GoodsGroupDTO = GoodsGroupDTO(parcel)

        override fun newArray(size: Int): Array<GoodsGroupDTO?> = arrayOfNulls(size)
    }
}
