/*
 * Carries the userTel and tel strings between Android components by writing them to a Parcel in
 * that order. The Parcel constructor, called through CREATOR, reads them back in the same order.
 */
package com.dornevik.kdt.wsc.order.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
class TradeSelfFetchData(): Parcelable {
    var userTel: String = ""
    var tel: String = ""

    /**
     * Starts from the empty defaults of the no-argument constructor, then overwrites both fields
     * in the order they were written.
     */
    constructor(parcel: Parcel) : this() {
        userTel = parcel.readString()
        tel = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userTel)
        parcel.writeString(tel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TradeSelfFetchData> {
        override fun createFromParcel(parcel: Parcel): TradeSelfFetchData {
            return TradeSelfFetchData(parcel)
        }

        override fun newArray(size: Int): Array<TradeSelfFetchData?> {
            return arrayOfNulls(size)
        }
    }
}
