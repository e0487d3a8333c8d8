/*
 * Holds a long value and two unit labels, and lets them travel in a Parcel. writeToParcel and the
 * Parcel constructor must handle the three fields in the same order: the long first, then
 * differenceFstUnit, then unit.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class GoodsDifferenceExt(
    /**
     * 标准单位和A单位的换算关系
     */
    var differenceFst: Long = 0,
    /**
     * A单位，克
     */
    var differenceFstUnit: String? = "克",
    /**
     * 标准单位，单位
     */
    var unit: String? = "件"
) : Parcelable {
    /**
     * A null string read back stays null, because the argument is passed explicitly; the defaults
     * apply only when an argument is omitted.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(differenceFst)
        parcel.writeString(differenceFstUnit)
        parcel.writeString(unit)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GoodsDifferenceExt> {
        override fun createFromParcel(parcel: Parcel): GoodsDifferenceExt {
            return GoodsDifferenceExt(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDifferenceExt?> {
            return arrayOfNulls(size)
        }
    }
}
