package com.youzan.mobile.zanim.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Money amounts (in yuan) as shown in the chat's order cards.
 */
object NumberFormatUtils {

    /**
     * Two decimals with grouping, e.g. 12345.6 -> "12,345.60".
     */
    @JvmStatic
    fun format(amount: Double): String = DecimalFormat("#,##0.00").format(round(amount))

    /**
     * Two decimals, no grouping, e.g. 12345.6 -> "12345.60" (the form a price field takes).
     */
    @JvmStatic
    fun formatPrice(amount: Double): String = DecimalFormat("0.00").format(round(amount))

    /**
     * A shown amount, as format: 12.5 -> "12.50".
     */
    @JvmStatic
    fun formatAmount(amount: Double): String = format(amount)

    private fun round(amount: Double): BigDecimal = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP)
}
