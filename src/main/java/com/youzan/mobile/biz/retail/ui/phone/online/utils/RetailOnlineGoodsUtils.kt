package com.youzan.mobile.biz.retail.ui.phone.online.utils

import java.math.BigDecimal

object RetailOnlineGoodsUtils {

    // Divides by 1000 and keeps three decimals, rounded down
    fun formatWeight(weight: Long?): String {
        // Null and zero both give an empty string, so a zero weight is never shown as "0.000".
        return if (weight == null || weight == 0L) {
            ""
        } else {
            // Dividing by 1000 is exact here, so the floor only pads to three places: 1234 gives
            // "1.234" and 5 gives "0.005".
            BigDecimal(weight).divide(BigDecimal(1000)).setScale(3, BigDecimal.ROUND_FLOOR).toPlainString()
        }
    }
}
