package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

/**
 * example:
 * {
 *     k: {id:35005, name:"颜色"},
 *     values: [
 *         {id: 453, name:"橙色"},
 *         {id: 15501, name:"深圳橙"}
 *     ]
 * }
 */
@Keep
data class SKUTuple(
        var key: SkuTupleKey? = null,
        var values: List<SkuTupleValue>? = null
)
