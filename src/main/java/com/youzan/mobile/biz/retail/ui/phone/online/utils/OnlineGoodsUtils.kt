/*
 * Turns a weight held in thousandths into a decimal string with three places, such as 1500 to
 * "1.500".
 */
package com.youzan.mobile.biz.retail.ui.phone.online.utils

import java.math.BigDecimal

object OnlineGoodsUtils {

    fun formatWeight(weight: Long?): String {
        // Zero and null both give "", so an unset weight and a weight of zero look the same.
        weight?.let {
            if (it == 0.toLong()) {
                return ""
            }
        }
        // Dividing by 1000 leaves at most three decimal places, so setScale only pads: 7 becomes
        // "0.007" and 2000 becomes "2.000".
        val result = weight?.toBigDecimal()
                ?.divide(BigDecimal(1000))
                ?.setScale(3, BigDecimal.ROUND_FLOOR)
                ?.toPlainString()
        return result ?: ""
    }

}
