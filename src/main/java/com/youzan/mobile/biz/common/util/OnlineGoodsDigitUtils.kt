/*
 * Parses a numeric string and formats it with a DecimalFormat pattern, "#0.00" by default, so
 * "3.5" becomes "3.50".
 */
package com.youzan.mobile.biz.common.util

import java.text.DecimalFormat

/**
 * @description: 金额格式化工具
 */
object OnlineGoodsDigitUtils {
    fun formatDigit(s: String?, hideZero: Boolean): String? {
        return formatDigitWithPattern(s, "#0.00", hideZero)
    }

    fun formatDigitWithPattern(s: String?, pattern: String, hideZero: Boolean): String? {
        if (s == null || s.isEmpty()) {
            return ""
        }
        var fPrice: Double
        var result: String? = null
        try {
            fPrice = s.toDouble()
            if (!hideZero || fPrice != 0.0) {
                result = DecimalFormat(pattern).format(fPrice)
            }
        } catch (e: Exception) {
        }
        // Null or empty input gives "", unparseable input gives null, and with hideZero a value of
        // exactly zero also gives null.
        return result
    }
}
