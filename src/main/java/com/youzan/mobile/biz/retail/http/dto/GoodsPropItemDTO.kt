/*
 * Carries one goods property and its text models as a Parcelable, with every field nullable.
 * writeToParcel and the Parcel constructor handle the eight fields in the same order, so a round
 * trip restores each one, nulls included.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class GoodsPropItemDTO(
    val orderNo: Int? = null,
    val propName: String? = null,
    val kdtId: Long? = null,
    val id: Long? = null,
    val isUmp: Boolean? = null,
    val isMultiple: Boolean? = null,
    val textModels: List<TextModelsItemDTO>? = null,
    val isNecessary: Boolean? = null
) : Parcelable {
    /**
     * readValue returns the boxed value or null, so a field written as null comes back as null;
     * the as? cast yields null on a type mismatch instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.createTypedArrayList(TextModelsItemDTO),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(orderNo)
        parcel.writeString(propName)
        parcel.writeValue(kdtId)
        parcel.writeValue(id)
        parcel.writeValue(isUmp)
        parcel.writeValue(isMultiple)
        // A null list is written as a marker that createTypedArrayList turns back into null; each
        // element is written by its own writeToParcel.
        parcel.writeTypedList(textModels)
        parcel.writeValue(isNecessary)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsPropItemDTO> {
        override fun createFromParcel(parcel: Parcel): GoodsPropItemDTO {
            return GoodsPropItemDTO(parcel)
        }

        override fun newArray(size: Int): Array<GoodsPropItemDTO?> {
            return arrayOfNulls(size)
        }
    }
}
