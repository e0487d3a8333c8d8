/*
 * Converts an amount in hundredths to a two-decimal string in the default locale, without
 * grouping; for example "12345" becomes 123.45 in a dot-decimal locale. Unparseable input is
 * returned unchanged.
 */
package com.youzan.mobile.marketing.utils

import java.text.NumberFormat
import java.text.ParseException
import kotlin.jvm.JvmStatic

internal class MoneyUtils {
    companion object {

        @JvmStatic
        fun formatMoney(amount: String):String {
            var formatedMoney: String = amount
            val format = NumberFormat.getInstance()
            try {
                val value: Double = format.parse(amount).toDouble() / 100
                // Grouping is switched off only after parsing, so input like "1,234" still parses
                // as 1234 in a comma-grouping locale.
                format.isGroupingUsed = false
                format.maximumFractionDigits = 2
                format.minimumFractionDigits = 2
                formatedMoney = format.format(value)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return formatedMoney
        }
    }
}
