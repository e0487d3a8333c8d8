/*
 * Formats numbers to fixed decimals or with thousands grouping, building a new DecimalFormat per
 * call with the default locale's symbols (the examples assume English symbols); the last three
 * methods only delegate.
 */
package com.dornevik.kdt.core.utils;

import java.text.DecimalFormat;

public class DigitUtils {

    /**
     * double保留两位小数
     */
    public static String formatDoubleTwoDecimals(double value) {
        String pattern = "#0.00";
        // "#0.00" keeps at least one integer digit and exactly two decimals, rounding half-even: 3
        // gives "3.00" and 0.125 gives "0.12".
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(value);
    }

    /**
     * float保留两位小数
     */
    public static String formatFloatTwoDecimals(float value) {
        String pattern = "#0.00";
        DecimalFormat format = new DecimalFormat(pattern);
        // The float widens to double before formatting, so 0.1f is formatted as
        // 0.100000001490116..., still printed "0.10".
        return format.format(value);
    }

    /**
     * double保留一位小数
     */
    public static String formatStringOneDecimal(String value) {
        String pattern = "#0.0";
        DecimalFormat format = new DecimalFormat(pattern);
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null; "12.34" gives "12.3".
        return format.format(Double.parseDouble(value));
    }

    /**
     * double保留两位小数
     */
    public static String formatStringTwoDecimals(String value) {
        String pattern = "#0.00";
        DecimalFormat format = new DecimalFormat(pattern);
        // Same parsing rules with two decimals: "7" gives "7.00".
        return format.format(Double.parseDouble(value));
    }

    /**
     * int 加,分割
     */
    public static String formatGroupedInt(int value) {
        String pattern = "#,###";
        // "#,###" groups by thousands with no decimals: 1234567 gives "1,234,567".
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(value);
    }

    /**
     * float 加,分割
     */
    public static String formatGroupedFloat(float value) {
        String pattern = "#,##0.00";
        DecimalFormat format = new DecimalFormat(pattern);
        // "#,##0.00" groups and keeps two decimals: 1234.5f gives "1,234.50".
        return format.format(value);
    }

    /** Two decimals: 3 -> "3.00". */
    public static String format(double value) {
        return formatDoubleTwoDecimals(value);
    }

    public static String formatDecimal(double value) {
        return formatDoubleTwoDecimals(value);
    }

    /**
     * Float counterpart of format, through formatFloatTwoDecimals.
     */
    public static String formatTwoDecimal(float value) {
        return formatFloatTwoDecimals(value);
    }
}
