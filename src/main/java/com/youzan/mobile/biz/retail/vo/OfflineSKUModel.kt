package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * One SKU of a goods item as the offline (in-store) goods service sends it: its ids, code, price in
 * cents, stock, and the spec values as JSON (read with parseSkuList).
 */
@Keep
data class OfflineSKUModel(
        var skuId: Long? = null,
        var skuNo: String? = null,
        var price: Long? = null,
        var stockNum: Long? = null,
        var sku: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(skuId)
        parcel.writeString(skuNo)
        parcel.writeValue(price)
        parcel.writeValue(stockNum)
        parcel.writeString(sku)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineSKUModel> = object : Parcelable.Creator<OfflineSKUModel> {
            override fun createFromParcel(parcel: Parcel): OfflineSKUModel = OfflineSKUModel(parcel)

            override fun newArray(size: Int): Array<OfflineSKUModel?> = arrayOfNulls(size)
        }
    }
}
