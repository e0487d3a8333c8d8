package com.dornevik.kdt.core.utils;

import java.text.DecimalFormat;

public class DigitUtils {

    /**
     * double保留两位小数
     */
    public static String formatDoubleTwoDecimals(double d) {
        // "#0.00" always gives two decimals and at least one integer digit, e.g. 3.456 gives
        // "3.46" with half-even rounding.
        String str = "#0.00";
        DecimalFormat format = new DecimalFormat(str);
        return format.format(d);
    }

    /**
     * float保留两位小数
     */
    public static String formatFloatTwoDecimals(float d) {
        String str = "#0.00";
        DecimalFormat format = new DecimalFormat(str);
        return format.format(d);
    }

    /**
     * double保留一位小数
     */
    public static String formatStringOneDecimal(String d) {
        String str = "#0.0";
        DecimalFormat format = new DecimalFormat(str);
        // Throws on null or non-numeric input.
        return format.format(Double.parseDouble(d));
    }

    /**
     * double保留两位小数
     */
    public static String formatStringTwoDecimals(String d) {
        String str = "#0.00";
        DecimalFormat format = new DecimalFormat(str);
        return format.format(Double.parseDouble(d));
    }

    /**
     * int 加,分割
     */
    public static String formatGroupedInt(int d) {
        // Groups thousands, e.g. 1234567 gives "1,234,567"; 0 gives "0".
        String str = "#,###";
        DecimalFormat format = new DecimalFormat(str);
        return format.format(d);
    }

    /**
     * float 加,分割
     */
    public static String formatGroupedFloat(float d) {
        // Groups and keeps two decimals, e.g. 1234.5 gives "1,234.50".
        String str = "#,##0.00";
        DecimalFormat format = new DecimalFormat(str);
        return format.format(d);
    }

    /** Two decimals: 3 -> "3.00". */
    public static String format(double d) {
        return formatDoubleTwoDecimals(d);
    }

    public static String formatDecimal(double d) {
        return formatDoubleTwoDecimals(d);
    }

    public static String formatTwoDecimal(float d) {
        return formatFloatTwoDecimals(d);
    }
}
