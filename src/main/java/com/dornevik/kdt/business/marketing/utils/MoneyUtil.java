/*
 * Formats a float with exactly two decimals; 3.5f gives "3.50", using the default locale's
 * separator.
 */
package com.dornevik.kdt.business.marketing.utils;

import android.annotation.SuppressLint;

public class MoneyUtil {

    /**
     * 格式化为两位小数
     */
    @SuppressLint("DefaultLocale")
    public static String formatMoney(float number){
        return String.format("%.2f",number);
    }
}
