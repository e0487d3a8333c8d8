/*
 * Holds one SKU's save fields: barcodes, cost, retail and delivery prices, stock, id, number and
 * spec items, each nullable and null by default.
 */
package com.youzan.mobile.biz.common.module.edit.entity.spu

import android.support.annotation.Keep
import com.youzan.mobile.biz.retail.http.dto.SpecsItem

@Keep
data class SkuSaveRequest(
    var barCodes: MutableList<String>? = null,
    var lastCostPrice: Long? = null,
    var avgCostPrice: Long? = null,
    var retailPrice: Long? = null,
    var skuId: Long? = null,
    var skuNo: String? = null,
    var specs: MutableList<SpecsItem>? = null,
    var stockNum: Long? = null,
    var deliveryPrice: Long? = null
)
