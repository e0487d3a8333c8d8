package com.youzan.mobile.marketing.seckill.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

// Properties live in the class body, which Parcelize does not reach, so the companion parcels them.
@Keep
@Parcelize
class SkuInfo : Parcelable {
    /**
     * Body properties, so the class keeps the no-argument constructor through which fastjson
     * fills a stock update's "sku" list.
     */
    var currentStock: String? = ""
    var id: Int = 0
    var price: String? = ""
    var seckillPrice: Int = 0
    var seckillStock: Int = 0
    var sku: List<GoodsSku>? = null
    var skuId: Long = 0
    var stockNum: Int = 0

    companion object : Parceler<SkuInfo> {
        override fun SkuInfo.write(parcel: Parcel, flags: Int) {
            parcel.writeString(currentStock)
            parcel.writeInt(id)
            parcel.writeString(price)
            parcel.writeInt(seckillPrice)
            parcel.writeInt(seckillStock)
            parcel.writeList(sku)
            parcel.writeLong(skuId)
            parcel.writeInt(stockNum)
        }

        @Suppress("UNCHECKED_CAST")
        override fun create(parcel: Parcel) = SkuInfo().apply {
            currentStock = parcel.readString()
            id = parcel.readInt()
            price = parcel.readString()
            seckillPrice = parcel.readInt()
            seckillStock = parcel.readInt()
            sku = parcel.readArrayList(GoodsSku::class.java.classLoader) as List<GoodsSku>?
            skuId = parcel.readLong()
            stockNum = parcel.readInt()
        }
    }
}
