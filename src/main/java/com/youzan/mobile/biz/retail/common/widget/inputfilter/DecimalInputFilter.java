/*
 * Checks each edit of a numeric text field by building the text the edit would produce. Typing or
 * pasting is refused with "" when that text starts with "00", does not parse, exceeds maxValue, or
 * has too many digits before or after the first ".". Deletions are checked only when they remove
 * the first ".", and are undone by returning the removed text.
 */
package com.youzan.mobile.biz.retail.common.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Description: 限制金额输入的最大值、整数位数和小数位数
 */
public class DecimalInputFilter implements InputFilter {

    private int maxIntegerLength;

    private int maxDecimalLength;

    private int maxValue;

    public DecimalInputFilter() {
        // Defaults: a value cap of 200000, 6 integer digits and 2 decimal digits.
        this(200000, 6, 2);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextUtils.isEmpty(source)) {
            // Example: dest "12.3" with the cursor at its end (dstart = dend = 4) and source "4"
            // gives "12.34".
            String inputNum = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend, dest.length());
            if (inputNum.startsWith("00")) {//过滤掉连续输入两个0
                return "";
            }
            //大于允许的最大值
            try {
                BigDecimal inputAmount = new BigDecimal(inputNum);
                BigDecimal inputMax = new BigDecimal(maxValue);
                // BigDecimal.compareTo returns 1 only when the input is larger, so "200000.01" is
                // refused and "200000.00" passes.
                if (inputAmount.compareTo(inputMax) == 1) {
                    return "";
                }
            } catch (NumberFormatException e) {//输入的不是数字
                return "";
            }
            // Trailing empty parts are dropped, so "12." yields ["12"] and the decimal check is
            // skipped.
            String[] strings = inputNum.split("\\.");
            //整数部分最多 maxIntegerLength 位
            if (strings[0].length() > maxIntegerLength) {
                return "";
            } else if (strings.length > 1 && strings[1].length() > maxDecimalLength) {//小数部分最多 maxDecimalLength 位
                return "";
            }
            return source;
        } else {//删除字符
            if (dest.toString().contains(".") && dest.toString().indexOf(".") >= dstart && dest.toString().indexOf(".") < dend) {//删除的内容包含小数点时，需要校验剔除小数点后的数值
                String inputNum = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.length());
                // Returning this removed text puts it back, which cancels the deletion.
                String subDst = dest.toString().substring(dstart, dend);
                if (TextUtils.isEmpty(inputNum)) {//全部删除时允许清空
                    return source;
                }
                try {
                    float numFloat = Float.valueOf(inputNum);
                    if (maxValue != 0 && numFloat > maxValue) {
                        return subDst;
                    }
                } catch (NumberFormatException e) {
                    return subDst;
                }
                // The whole joined string is measured here. Deleting "." from "12.34" leaves
                // "1234", and with the default limit 4 ≤ 6, so the deletion stands.
                if (inputNum.length() <= maxIntegerLength) {//输入框整数部分位数限制
                    return source;
                }
                return subDst;
            }
            return source;
        }
    }

    /**
     * @param dupliMaxValue 输入框数值上限
     * @param dupliMaxInteger 允许输入整数部分最大长度
     * @param dupliMaxDecimal 允许输入小数部分最大长度
     */
    public DecimalInputFilter(int dupliMaxValue, int dupliMaxInteger, int dupliMaxDecimal) {
        this.maxValue = dupliMaxValue;
        this.maxIntegerLength = dupliMaxInteger;
        this.maxDecimalLength = dupliMaxDecimal;
    }
}
