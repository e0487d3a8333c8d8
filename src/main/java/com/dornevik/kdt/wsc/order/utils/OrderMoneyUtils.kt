/*
 * Converts money between decimal strings and Long amounts scaled by 100.
 */
package com.dornevik.kdt.wsc.order.utils

import android.text.TextUtils
import java.math.BigDecimal

class OrderMoneyUtils {
    companion object {
        fun getMoneyLongFromString(money: String?): Long? {
            return if (TextUtils.isEmpty(money)) {
                null
            } else {
                // toLong drops digits beyond two decimals, e.g. "12.345" gives 1234.5, then 1234;
                // a non-numeric string throws NumberFormatException.
                BigDecimal(money!!).multiply(BigDecimal.valueOf(100)).toLong()
            }
        }

        fun getStringFromMoneyLong(money: Long): String {
            // Float division prints whole amounts with one decimal, e.g. 1200 gives "12.0".
            return (money / 100f).toString()
        }
    }
}
