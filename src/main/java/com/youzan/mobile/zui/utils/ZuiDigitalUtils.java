/*
 * Formats a double with exactly two decimals and no grouping, so 3.1 becomes "3.10".
 */
package com.youzan.mobile.zui.utils;

import java.text.DecimalFormat;

public class ZuiDigitalUtils {

    public static String formatDouble(double number) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(number);
    }
}
