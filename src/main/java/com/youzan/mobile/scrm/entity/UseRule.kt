/*
 * Holds usage-rule settings and builds the applicable-products label from productLimitType.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class UseRule(
    var isOnlyOriginPrice: Boolean = false,
    var productIds: LongArray? = null,
    var productLimitType: Int = 1,
    var usageTips: String = ""
) {

    /**
     * Only 1 means all products; every other value reads as partial.
     */
    fun getUseRuleString() = if (productLimitType == 1) "适用商品：全部商品" else "适用商品：部分商品"
}
