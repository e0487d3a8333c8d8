/*
 * A Parcelable pair of an integer type and a name. Both values are written as an int and then a
 * string, and read back in that same order.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class OnlineSaleStatus(
        val type: Int,
        val name: String): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OnlineSaleStatus> {
        override fun createFromParcel(parcel: Parcel): OnlineSaleStatus {
            return OnlineSaleStatus(parcel)
        }

        override fun newArray(size: Int): Array<OnlineSaleStatus?> {
            return arrayOfNulls(size)
        }
    }

}
