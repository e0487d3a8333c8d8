/*
 * Holds one goods record as a mutable data class that can be passed between Android components as
 * a Parcelable. writeToParcel writes the fields in constructor order, and the Parcel constructor
 * reads them back in that same order, so the two lists must always change together. CREATOR is
 * what the platform calls to rebuild an instance.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class GoodsVO(var goodsId: Long = 0,
                   var title: String? = null,
                   var picture: String? = null,
                   var spec: String? = null,
                   var goodsNo: String? = null,
                   var price: Long = 0L,
                   var unit: String? = null,
                   var pricingStrategy: Int = 0,
                   var soldStatus: Int = 0,
                   var categoryId: Long = 0L,
                   var hasProperty: Boolean = false,
                   var amount: Long? = null,
                   var specType: Int = 0,
                   var isSerialItem: Int = 0,
                   var serialNos: List<String>? = null) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them, and a mismatch shifts every
     * later field. hasProperty comes back true for any nonzero byte, and amount stays null when
     * null was written.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readByte() != 0.toByte(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readInt(),
            parcel.readInt(),
            parcel.createStringArrayList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(goodsId)
        parcel.writeString(title)
        parcel.writeString(picture)
        parcel.writeString(spec)
        parcel.writeString(goodsNo)
        parcel.writeLong(price)
        parcel.writeString(unit)
        parcel.writeInt(pricingStrategy)
        parcel.writeInt(soldStatus)
        parcel.writeLong(categoryId)
        // The Boolean travels as a byte, 1 or 0, which the constructor turns back by comparing
        // with 0.
        parcel.writeByte(if (hasProperty) 1 else 0)
        // writeValue keeps a null amount apart from 0, which writeLong could not do.
        parcel.writeValue(amount)
        parcel.writeInt(specType)
        parcel.writeInt(isSerialItem)
        // A null list is written as null, and createStringArrayList then returns null rather than
        // an empty list.
        parcel.writeStringList(serialNos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsVO> {
        override fun createFromParcel(parcel: Parcel): GoodsVO {
            return GoodsVO(parcel)
        }

        override fun newArray(size: Int): Array<GoodsVO?> {
            return arrayOfNulls(size)
        }
    }
}
