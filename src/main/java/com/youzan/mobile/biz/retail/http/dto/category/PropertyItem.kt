/*
 * Parcelable category property model read from JSON by Gson, with the value_type key mapped to
 * valueType. The secondary constructor and writeToParcel move its four fields through a Parcel in
 * one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.youzan.mobile.biz.retail.http.dto.category

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PropertyItem(
        var note: String?,
        @SerializedName("value_type")
        var valueType: Int,
        var name: String?,
        var id: Long
) : Parcelable {
    /**
     * Reads string, int, string, long in the exact order writeToParcel writes them; changing the
     * order on one side only would misread every field after the change.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(note)
        parcel.writeInt(valueType)
        parcel.writeString(name)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It must be named CREATOR, because Android looks up that static field to rebuild a
     * PropertyItem from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PropertyItem> {
        override fun createFromParcel(parcel: Parcel): PropertyItem {
            return PropertyItem(parcel)
        }

        override fun newArray(size: Int): Array<PropertyItem?> {
            return arrayOfNulls(size)
        }
    }
}
