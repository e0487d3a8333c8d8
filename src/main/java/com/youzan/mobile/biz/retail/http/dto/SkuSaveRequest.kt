/*
 * Request body for saving one SKU: its prices, stock, barcodes and spec list. Every field is
 * nullable and defaults to null, so a caller sets only the values it has.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

@Keep
data class SkuSaveRequest(
        // 条形码，多个
        var barCodes: MutableList<String>? = null,
        // 上次成本价
        var lastCostPrice: Long? = null,
        // 平均成本价
        var avgCostPrice: Long? = null,
        // 零售价
        var retailPrice: Long? = null,
        var skuId: Long? = null,
        // 个性码
        var skuNo: String? = null,
        // 规格列表
        var specs: MutableList<SpecsItem>? = null,
        // 库存
        var stockNum: Long? = null,
        var deliveryPrice: Long? = null
)
