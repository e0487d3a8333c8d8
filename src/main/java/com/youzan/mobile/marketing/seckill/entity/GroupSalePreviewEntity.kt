/*
 * Plain mutable holder for one sale preview, with prices and times kept as nullable text.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep

@Keep
class GroupSalePreviewEntity {

    var price: String? = null

    var seckillPrice: String? = null

    var title: String? = null

    var imageUrl: String? = null

    var begin: String? = null

    var end: String? = null

    /**
     * Stock is a non-null count that starts at zero.
     */
    var totalStock: Int = 0
}
