/*
 * Parcelable address node. Each Address carries an id, a name, a parent id and an optional list of
 * child Address objects, so a whole region hierarchy can pass through a Parcel. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.youzan.mobile.education.weex.address

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class Address(var id: String?, var name: String?, var parentId: String?, var childAddress: ArrayList<Address>?) : Parcelable {
    /**
     * The children are read with the class loader of CREATOR's class, so nested Address entries
     * can be rebuilt.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readArrayList(CREATOR.javaClass.classLoader) as? ArrayList<Address>) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(parentId)
        // Writes children recursively through writeList. A null list is written as null and reads
        // back as null.
        parcel.writeList(childAddress as List<Any?>?)
    }

    override fun describeContents(): Int {
        return 0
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
