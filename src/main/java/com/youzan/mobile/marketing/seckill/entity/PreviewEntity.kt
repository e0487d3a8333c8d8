/*
 * Holds the same fields as GroupSalePreviewEntity, all public, mutable and nullable except stock.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep

@Keep
class PreviewEntity {

    var seckillPrice: String? = null


    var price: String? = null

    var title: String? = null

    var imageUrl: String? = null

    var begin: String? = null

    var end: String? = null

    var totalStock: Int = 0
}
