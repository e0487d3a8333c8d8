/*
 * Carries one shop-defined category property between Android components as a Parcel. writeToParcel
 * writes the fields, CREATOR gives the framework the Parcel constructor, and that constructor
 * reads them back. Both sides must keep the order id, name, propertyGroup, required, because a
 * Parcel is read back in sequence with no field names.
 */
package com.youzan.mobile.biz.retail.http.dto.category

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * A property that the shop itself defined on a goods category.
 */
@Keep
data class CategoryPrivateProperty(
        var id: Long? = null,
        var name: String? = null,
        var propertyGroup: Int? = null,
        var required: Boolean = false
) : Parcelable {

    /**
     * readValue gives null for a value written as null, so a missing id or propertyGroup stays
     * null instead of becoming 0.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeValue(propertyGroup)
        parcel.writeByte(if (required) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryPrivateProperty> = object : Parcelable.Creator<CategoryPrivateProperty> {
            override fun createFromParcel(parcel: Parcel): CategoryPrivateProperty = CategoryPrivateProperty(parcel)

            override fun newArray(size: Int): Array<CategoryPrivateProperty?> = arrayOfNulls(size)
        }
    }
}
