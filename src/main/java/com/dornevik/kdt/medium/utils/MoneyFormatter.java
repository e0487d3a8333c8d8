package com.dornevik.kdt.medium.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as text with two decimals, e.g. 12.5 gives "12.50".
 */
public class MoneyFormatter {

    public static String format(double amount) {
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            return String.valueOf(amount);
        }
        return new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
