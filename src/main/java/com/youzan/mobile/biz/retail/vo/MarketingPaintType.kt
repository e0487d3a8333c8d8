/*
 * Lists four marketing placements, each holding a private type string equal to its name.
 */
package com.youzan.mobile.biz.retail.vo

enum class MarketingPaintType(private val type: String) {
    PLACE_SKU_PRICE("PLACE_SKU_PRICE"),
    PLACE_TOTAL_PRICE("PLACE_TOTAL_PRICE"),
    PLACE_SKU("PLACE_SKU"),
    PLACE_AMOUNT("PLACE_AMOUNT")
}
