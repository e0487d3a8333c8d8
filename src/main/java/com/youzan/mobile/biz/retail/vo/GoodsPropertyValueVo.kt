/*
 * Holds one selectable value of a goods property (id, name and price), parceled field by field and
 * identified by its id alone.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
class GoodsPropertyValueVo(
        var valueId:Long? = null,
        var valueName:String? = null,
        var price:Long? = null):Parcelable {

    /**
     * readValue keeps a null Long apart from zero because writeValue stores a type tag before each
     * value; the as? cast turns anything that is not a Long into null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(valueId)
        parcel.writeString(valueName)
        parcel.writeValue(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Values with equal ids are equal even if name or price differ, and two null ids count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if(other !is GoodsPropertyValueVo) return false
        return other.valueId == valueId
    }

    override fun hashCode(): Int {
        return valueId.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<GoodsPropertyValueVo> {
        override fun createFromParcel(parcel: Parcel): GoodsPropertyValueVo {
            return GoodsPropertyValueVo(parcel)
        }

        override fun newArray(size: Int): Array<GoodsPropertyValueVo?> {
            return arrayOfNulls(size)
        }
    }
}
