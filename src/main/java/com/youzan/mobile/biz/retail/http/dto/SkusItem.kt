/*
 * Carries one SKU of an SPU with its prices, stock and specs, and copies it through a Parcel field
 * by field, with the nested specs travelling as SpecsItem parcels.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * One SKU of a goods SPU as the server sends it in GoodsSPUDTO.skus: ids, prices and stock (prices
 * in cents, stock in thousandths) and the specs that make it up.
 */
@Keep
data class SkusItem(
        var skuId: Long? = null,
        var spuId: Long? = null,
        var kdtId: Long? = null,
        // 个性码
        var skuNo: String? = null,
        var barCodes: List<String>? = null,
        // 零售价
        var retailPrice: Long? = null,
        // 平均成本价
        var avgCostPrice: Long? = null,
        // 上次成本价
        var lastCostPrice: Long? = null,
        // 配送价
        var deliveryPrice: Long? = null,
        // 库存
        var stockNum: Long? = null,
        // 规格列表
        var specs: List<SpecsItem>? = null
) : Parcelable {

    /**
     * Must read in exactly the order writeToParcel writes, since a change to one side alone shifts
     * every later field. Nullable Longs come back as null because writeValue tags each value with
     * its type.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.createTypedArrayList(SpecsItem.CREATOR))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(skuId)
        parcel.writeValue(spuId)
        parcel.writeValue(kdtId)
        parcel.writeString(skuNo)
        // A null list is written as a missing list, and createStringArrayList reads it back as
        // null.
        parcel.writeStringList(barCodes)
        parcel.writeValue(retailPrice)
        parcel.writeValue(avgCostPrice)
        parcel.writeValue(lastCostPrice)
        parcel.writeValue(deliveryPrice)
        parcel.writeValue(stockNum)
        // Each spec is written with SpecsItem's writeToParcel, which matches createTypedArrayList
        // with SpecsItem.CREATOR on the read side.
        parcel.writeTypedList(specs)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkusItem> = object : Parcelable.Creator<SkusItem> {
            override fun createFromParcel(parcel: Parcel): SkusItem = SkusItem(parcel)

            override fun newArray(size: Int): Array<SkusItem?> = arrayOfNulls(size)
        }
    }
}
