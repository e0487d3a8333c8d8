/*
 * A Parcelable tag with an id, a name and a selected flag. The Parcel constructor reads these
 * three values in the same order that writeToParcel writes them, so both must change together.
 */
package com.dornevik.kdt.business.marketing.model

import android.os.Parcel
import android.os.Parcelable

class CouponTagEntity() : Parcelable {
    var tagId: Long = 0L
    var tagName: String? = null
    var selected: Boolean = false

    constructor(parcel: Parcel) : this() {
        tagId = parcel.readLong()
        tagName = parcel.readString()
        selected = parcel.readByte() != 0.toByte()
    }

    /**
     * Leaves selected at false, so tags built here start unselected.
     */
    constructor(id: Long, name: String) : this() {
        tagId = id
        tagName = name
    }

    override fun toString(): String {
        return "CouponTagEntity(tagId=$tagId, tagName=$tagName, selected=$selected)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(tagId)
        parcel.writeString(tagName)
        // selected is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponTagEntity> {
        override fun createFromParcel(parcel: Parcel): CouponTagEntity {
            return CouponTagEntity(parcel)
        }

        override fun newArray(size: Int): Array<CouponTagEntity?> {
            return arrayOfNulls(size)
        }
    }
}
