package com.dornevik.kdt.business.trade.utils;

import com.dornevik.kdt.core.utils.StringUtils;

import java.text.DecimalFormat;

public class TradeUtils {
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
        // Keeps one decimal and rounds half-even by DecimalFormat's default: 12345 cents is 123.45
        // and prints "123.4". The float cast may also lose precision for very large values.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format((float) cents / 100);
    }
}
