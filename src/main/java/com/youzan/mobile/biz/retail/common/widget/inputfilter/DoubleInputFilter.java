/*
 * Checks each edit of a numeric text field against a value cap, an integer digit count and a
 * decimal digit count, parsing with Double. Insertions that would break a rule return "" and are
 * dropped. Deleting the first "." is undone by returning the deleted text when the joined digits
 * break the cap or the length. A maxValue of 0 turns off the value cap in both paths.
 */
package com.youzan.mobile.biz.retail.common.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Description: 限制金额输入的最大值、整数位数和小数位数
 */
public class DoubleInputFilter implements InputFilter {

    private int maxIntegerLength;

    private int maxDecimalLength;

    /**
     * Value cap as a double; 0 means no cap.
     */
    private double maxValue;

    public DoubleInputFilter() {
        this(200000, 6, 2);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextUtils.isEmpty(source)) {
            // The candidate text is dest with [dstart, dend) replaced by source[start, end).
            String inputNum = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend, dest.length());
            if (inputNum.startsWith("00")) {//过滤掉连续输入两个0
                return "";
            }
            //大于允许的最大值
            try {
                // Double.valueOf accepts "12." and ".5" but throws on a lone "." or "-", so those
                // are refused.
                double numDouble = Double.valueOf(inputNum);
                if (maxValue != 0 && numDouble > maxValue) {
                    return "";
                }
            } catch (NumberFormatException e) {
                return "";
            }
            // "3.25" splits into "3" and "25", and with the default limits both parts fit.
            String[] strings = inputNum.split("\\.");
            //整数部分最多 maxIntegerLength 位

            if (strings[0].length() > maxIntegerLength) {
                return "";
            } else if (strings.length > 1 && strings[1].length() > maxDecimalLength) {//小数部分最多 maxDecimalLength 位
                return "";
            }
            return source;
        } else {//删除字符
            // Deleting "." from "1.50" joins the text to "150". That value is rechecked against
            // maxValue and maxIntegerLength, and the "." is restored if either fails.
            if (dest.toString().contains(".") && dest.toString().indexOf(".") >= dstart && dest.toString().indexOf(".") < dend) {//删除的内容包含小数点时，需要校验剔除小数点后的数值
                String inputNum = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.length());
                String subDst = dest.toString().substring(dstart, dend);
                if (TextUtils.isEmpty(inputNum)) {//全部删除时允许清空
                    return source;
                }
                try {
                    double numDouble = Double.valueOf(inputNum);
                    if (maxValue != 0 && numDouble > maxValue) {
                        return subDst;
                    }
                } catch (NumberFormatException e) {
                    return subDst;
                }
                // The full joined length is used, so "150" (3 ≤ 6) is accepted.
                if (inputNum.length() <= maxIntegerLength) {//输入框整数部分位数限制
                    return source;
                }
                return subDst;
            }
            return source;
        }
    }

    /**
     * @param dupliMaxValue 输入框数值上限，为 0 时不限制
     * @param dupliMaxInteger 允许输入整数部分最大长度
     * @param dupliMaxDecimal 允许输入小数部分最大长度
     */
    public DoubleInputFilter(double dupliMaxValue, int dupliMaxInteger, int dupliMaxDecimal) {
        this.maxValue = dupliMaxValue;
        this.maxIntegerLength = dupliMaxInteger;
        this.maxDecimalLength = dupliMaxDecimal;
    }
}
