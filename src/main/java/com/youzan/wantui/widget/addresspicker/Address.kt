/*
 * Parcelable address node that forms a tree, where each entry may carry a list of child addresses
 * that are written and read recursively through the same CREATOR.
 */
package com.youzan.wantui.widget.addresspicker

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * 地址model
 **/
@Keep
data class Address(
        var id: String?,
        var name: String?,
        var parentId: String?,
        var childAddress: ArrayList<Address>? // 子地址
) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them. A list that is null or not an
     * ArrayList yields null children.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readArrayList(CREATOR.javaClass.classLoader) as? ArrayList<Address>) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(parentId)
        // Each child is written as a Parcelable, so the whole subtree is flattened into this
        // parcel.
        parcel.writeList(childAddress as List<*>?)
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
