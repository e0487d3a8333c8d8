package com.dornevik.kdt.core.utils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Money and weight texts of the goods editor.
 */
public class MoneyUtils {

    /** A price with two decimals, as typed in the price fields: 12 -> "12.00". */
    public static String format(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    public static String formatPrice(double price) {
        return format(price);
    }

    /** A decimal without trailing zeros: 0.5f -> "0.5", 2f -> "2". */
    public static String formatDecimal(float value) {
        BigDecimal decimal = new BigDecimal(Float.toString(value)).stripTrailingZeros();
        if (decimal.scale() < 0) {
            decimal = decimal.setScale(0);
        }
        return decimal.toPlainString();
    }
}
