/*
 * Converts yuan amount strings to whole cents and formats cents back as yuan text.
 */
package com.dornevik.kdt.business.trade.utils;

import com.dornevik.kdt.core.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class TradeUtils {
    /**
     * Commas are removed first, so "1,234.5" gives 123450; null, empty or unparseable text gives 0
     * after the exception is printed.
     */
    public static long parseAmountToCents(String amount) {
        if (StringUtils.isNotEmpty(amount)) {
            try {
                // 四舍五入，避免浮点误差导致少一分
                return Math.round(Double.valueOf(amount.replace(",", "")) * 100d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public static String formatCentsToYuan(long cents) {
        // Keeps one decimal and the cent digit when there is one: 12345 cents prints "123.45",
        // 800 prints "8.0".
        DecimalFormat decimalFormat = new DecimalFormat("0.0#");
        return decimalFormat.format(BigDecimal.valueOf(cents, 2));
    }
}
