/*
 * Holds a SKU key and label as process-wide mutable strings, both starting empty.
 */
package com.youzan.mobile.biz.wsc.utils

object GoodsMultipleSkuUtils {
    var skuKey: String = ""
    var skuLabel: String = ""
}
