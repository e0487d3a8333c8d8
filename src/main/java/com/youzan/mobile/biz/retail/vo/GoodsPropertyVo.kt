/*
 * Holds a goods property: its name, id, whether several values may be chosen, and its list of
 * GoodsPropertyValueVo entries. The nested values are parceled through their own CREATOR, and
 * identity rests on the property id only.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class GoodsPropertyVo(
        var propertyName:String? = null,
        var propertyNameId:Long? = null,
        var multiSelect:Boolean? = null,
        var propertyValues:List<GoodsPropertyValueVo>? = null
): Parcelable {

    /**
     * Reads the fields in write order; createTypedArrayList uses the GoodsPropertyValueVo
     * companion as creator, and a null list written by writeTypedList reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.createTypedArrayList(GoodsPropertyValueVo)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(propertyName)
        parcel.writeValue(propertyNameId)
        parcel.writeValue(multiSelect)
        parcel.writeTypedList(propertyValues)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Replaces data-class equality, so properties with the same id match whatever their names or
     * values.
     */
    override fun equals(other: Any?): Boolean {
        if(other !is GoodsPropertyVo) return false
        return other.propertyNameId == propertyNameId
    }

    override fun hashCode(): Int {
        return propertyNameId.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<GoodsPropertyVo> {
        override fun createFromParcel(parcel: Parcel): GoodsPropertyVo {
            return GoodsPropertyVo(parcel)
        }

        override fun newArray(size: Int): Array<GoodsPropertyVo?> {
            return arrayOfNulls(size)
        }
    }
}
