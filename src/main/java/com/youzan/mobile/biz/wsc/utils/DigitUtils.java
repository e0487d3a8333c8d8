package com.youzan.mobile.biz.wsc.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class DigitUtils {
    /***
     * 数字保留2位小数
     *
     * @param d
     * @return
     */
    public static String formatTwoDecimals(double d) {
        // Always prints at least one integer digit and exactly two decimals, rounding half-even.
        // Example: 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(d);
    }

    /***
     * 数字保留2位小数
     *
     * @param d
     * @return
     */
    public static String formatTwoDecimalsFromString(String d) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // A null or non-numeric string throws.
        return df.format(Double.parseDouble(d));
    }

    /***
     * 数字保留一位小数
     *
     * @param d
     * @return
     */
    public static String formatOneDecimal(String d) {
        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(Double.parseDouble(d));
    }

    /**
     * 只保留输入金额的三位小数；尾部零舍弃
     * float类型
     *
     * @param input
     * @return
     */
    public static String formatFloat(float input) {
        DecimalFormat formatter = new DecimalFormat("#0.000");
        // Truncates toward zero to three decimals before formatting. Example: 1.2349 gives 1.234,
        // and 2.5 gives "2.500", which is trimmed to "2.5".
        String result = formatter.format(((long) (input * 1000)) / (float) 1000);

        String[] array = result.split(Pattern.quote(String.valueOf(formatter.getDecimalFormatSymbols().getDecimalSeparator())));
        // Only a result without exactly one decimal separator is returned untouched.
        if (array.length != 2) {
            return result;
        } else {
            String left = array[0];  // 整数部分
            String right = array[1];   // 三位小数

            String subRight = null;
            if ("000".equals(right)) {
                return left;
            } else if ("00".equals(right.substring(right.length() - 2))) {
                subRight = result.substring(0, result.length() - 2);
            } else if ("0".equals(right.substring(right.length() - 1))) {
                subRight = result.substring(0, result.length() - 1);
            } else {
                subRight = result;
            }

            return subRight;
        }
    }

}
