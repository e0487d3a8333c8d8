/*
 * Formats numbers as strings with digit grouping. Each call builds a new DecimalFormat, so no
 * formatter instance is shared between calls or threads, and the separators follow the default
 * locale.
 */
package com.youzan.mobile.zui.utils;

import java.text.DecimalFormat;

public class DigitUtils {

    /**
     * 把整型数格式化成千分位字符串形式，如15000格式化后为15,000
     */
    public static String formatInteger(int input) {
        DecimalFormat numberFormat = new DecimalFormat("#,###");
        return numberFormat.format(input);
    }

    /**
     * 把浮点型数进行千分位格式化，如14321.123格式化后为14,321.12
     */
    public static String formatFloat(float input) {
        DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
        return numberFormat.format(input);
    }
}
