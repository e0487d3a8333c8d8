/*
 * Describes one payment phase, its phase number and real price, and parcels them as an int then a
 * long; the Parcel constructor must read them in that same order.
 */
package com.dornevik.kdt.wsc.order.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelClassLoader")
class TradePhaseItem() : Parcelable {
    var phase: Int = 0
    var realPrice: Long = 0

    /**
     * Starts from the no-argument constructor's defaults, then overwrites both fields from the
     * parcel.
     */
    constructor(parcel: Parcel) : this() {
        phase = parcel.readInt()
        realPrice = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(phase)
        parcel.writeLong(realPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TradePhaseItem> {
        override fun createFromParcel(parcel: Parcel): TradePhaseItem {
            return TradePhaseItem(parcel)
        }

        override fun newArray(size: Int): Array<TradePhaseItem?> {
            return arrayOfNulls(size)
        }
    }
}
