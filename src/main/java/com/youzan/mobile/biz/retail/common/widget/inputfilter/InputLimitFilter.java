/*
 * Keeps a typed number between minValue and maxValue, with at most decimalPlaces digits after ".".
 * It tests the text formed by appending source to the end of dest. A lone "." is let through only
 * when parsing fails, decimals are allowed and dest has no "." yet.
 */
package com.youzan.mobile.biz.retail.common.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputLimitFilter implements InputFilter {
    private int decimalPlaces;
    private double maxValue;
    private double minValue;

    public InputLimitFilter(double minValue, double maxValue, int decimalPlaces) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.decimalPlaces = decimalPlaces;
    }

    /**
     * 判断数字的范围
     */
    private boolean isValueInRange(Double min, Double max, String value){
        // With min 1, a bare "." is refused before parsing. Otherwise an unparsable value throws
        // NumberFormatException back to filter. Example: with min 0 and max 100, "101" makes
        // compareTo return -1, so the result is false.
        return !(min==1 && value.equals("."))&& Double.valueOf(value)>= min && max.compareTo(new Double(value)) != -1;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //不允许小数时，不能输入"."
        if(decimalPlaces==0&&".".contentEquals(source)){
            return "";
        }
        String string = dest.toString();
        //如果dest是0，并且输入的是数字，那么就不允许输入，因为输入一个数字以后就不需要"0"了
        if("0".equals(string)&&!".".contentEquals(source)){
            return "";
        }
        //数字范围判断;非"."
        try {
            String target = string + source.toString();
            if (!isValueInRange(minValue, maxValue, target)) {
                return "";
            }
        } catch (NumberFormatException e) {
            if (decimalPlaces == 0) {
                //不允许输入小数点
                return "";
            }
            if (string.contains(".")) {
                //一个数只允许带一个点
                return "";
            }
            if (!".".equals(source.toString())) {
                //除了点以外的非数字输入都不允许
                return "";
            }
        }
        //判断输入的数是几位小数
        if (string.contains(".")) {
            // Example with 2 places: dest "3.14" has its "." at index 1, and 4 ≥ 1 + 1 + 2, so a
            // third decimal digit is refused. "3.1" still accepts one more digit.
            if (string.length() >= string.indexOf(".") + 1 + decimalPlaces) {
                return "";
            }
        }
        return source;
    }
}
