/*
 * Converts cents to a plain decimal string by exact division by 100. For example, 1234 gives
 * "12.34" and 100 gives "1".
 */
package com.youzan.mobile.scrm.util

import java.math.BigDecimal

class MoneyUtil {
  companion object {
    /**
     * 格式化分数
     */
    fun formatCents(value: Long): String {
      return try {
        BigDecimal.valueOf(value).divide(BigDecimal(100)).toString()
      } catch (e: Exception) {
        "0.00"
      }
    }
  }
}
