/*
 * Holds a phased payment's state, presale flag and phases, and parcels them in the order flag,
 * state, phases, which the Parcel constructor must read back in the same order.
 */
package com.dornevik.kdt.wsc.order.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelClassLoader")
class TradePhasePayment() : Parcelable {

    var state: String = ""
    var phases: List<TradePhaseItem> = ArrayList()
    var isPresale: Boolean = false

    constructor(parcel: Parcel) : this() {
        // Stored as a byte, 1 or 0; any nonzero byte reads back as true.
        isPresale = parcel.readByte() != 0.toByte()
        state = parcel.readString()
        // Rebuilds each list element through TradePhaseItem.CREATOR, matching the writeTypedList
        // call in writeToParcel.
        phases = parcel.createTypedArrayList(TradePhaseItem.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isPresale) 1 else 0)
        parcel.writeString(state)
        parcel.writeTypedList(phases)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TradePhasePayment> {
        override fun createFromParcel(parcel: Parcel): TradePhasePayment {
            return TradePhasePayment(parcel)
        }

        override fun newArray(size: Int): Array<TradePhasePayment?> {
            return arrayOfNulls(size)
        }
    }
}
