package com.youzan.mobile.marketing.seckill.entity

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

// Properties live in the class body, so only the constructor (no fields) is parcelled.
@Keep
@Parcelize
class SkuInfo : Parcelable {
    /**
     * Because these are body properties, an unparcelled copy holds only these initial values, such
     * as "" strings, zeros and a null sku.
     */
    var currentStock: String? = ""
    var id: Int = 0
    var price: String? = ""
    var seckillPrice: Int = 0
    var seckillStock: Int = 0
    var sku: List<GoodsSku>? = null
    var skuId: Long = 0
    var stockNum: Int = 0
}
