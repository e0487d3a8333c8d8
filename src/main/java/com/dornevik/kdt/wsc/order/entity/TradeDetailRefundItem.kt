/*
 * Holds one item's refund details in mutable properties that all have defaults, so it can be built
 * with no arguments; @Keep stops code shrinking from removing or renaming it.
 */
package com.dornevik.kdt.wsc.order.entity

import android.support.annotation.Keep

@Keep
class TradeDetailRefundItem(
        var imageUrl: String?=null,
        var itemId: String?=null,
        var title: String?=null,
        var payPrice: Long?=0L,
        var realPayPrice: Long?=0L,
        var skuValues: List<String> = arrayListOf(),
        var num: Int=0,
        var itemRefundableFee: Long?=0L,
        var itemRefundableNum: Long?=0L,
        var alertHint: String?=null,
        var needShowItemRefundableNum: Boolean?=false,
        var orderItemRefundType: String?=""
)
