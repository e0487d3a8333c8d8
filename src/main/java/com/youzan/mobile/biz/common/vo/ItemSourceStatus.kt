/*
 * Pairs an optional source status code and name and passes them through a Parcel. Both are written
 * with writeValue and read back in the same order, so a null type or a null name survives the
 * round trip.
 */
package com.youzan.mobile.biz.common.vo

import android.os.Parcel
import android.os.Parcelable

class ItemSourceStatus(
        val type : Int?,
        val name : String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(String::class.java.classLoader) as? String) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeValue(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemSourceStatus> {
        override fun createFromParcel(parcel: Parcel): ItemSourceStatus {
            return ItemSourceStatus(parcel)
        }

        override fun newArray(size: Int): Array<ItemSourceStatus?> {
            return arrayOfNulls(size)
        }
    }
}
