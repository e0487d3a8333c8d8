/*
 * An InputFilter that predicts the field's text after each edit and rejects edits that would go
 * over the maximum value, the integer-digit limit or the decimal limit. Each limit comes from its
 * own field when set and otherwise from parentRange, which also receives the onAboveMax and
 * onBelowMin callbacks. A value below the minimum only triggers a callback and is still accepted.
 * Deleting a dot is also checked, because joining the digits on either side can produce a number
 * that breaks a limit.
 */
package com.youzan.wantui.util.inputfilter;

import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 输入框输入规定范围的数字；兼容EditText输入长度设置不成功
 */
public class FloatInputFilter implements InputFilter, FloatInputRange {
    // 最小值
    @Nullable
    private Double minValue;
    // 最大值
    @Nullable
    private Double maxValue;
    // 最大参数位数
    @Nullable
    private Integer maxIntegerDigits;
    // 保留最小数位
    @Nullable
    private Integer digitsAfterZero;
    /**
     * Fallback for any limit whose own field is null, and the receiver of the range callbacks.
     */
    @Nullable
    private FloatInputRange parentRange;

    /**
     * The defaults give a maximum of 200000, six integer digits, two decimals and a minimum of 0.
     */
    public FloatInputFilter() {
        this(200000D, 6, 2);
    }

    /**
     * 输入值同时出发最大值判断和最小值判断
     *
     * @param maxValue         最大值
     * @param maxIntegerDigits 最大参数位数
     * @param digitsAfterZero  保留小数位数
     */
    public FloatInputFilter(@Nullable Double maxValue, @Nullable Integer maxIntegerDigits, @Nullable Integer digitsAfterZero) {
        // The minimum defaults to 0, so negative input triggers onBelowMin.
        this(0D, maxValue, maxIntegerDigits, digitsAfterZero);
    }

    /**
     * 输入值同时出发最大值判断和最小值判断
     *
     * @param minValue         最小值
     * @param maxValue         最大值
     * @param maxIntegerDigits 最大参数位数
     * @param digitsAfterZero  保留小数位数
     */
    public FloatInputFilter(@Nullable Double minValue, @Nullable Double maxValue, @Nullable Integer maxIntegerDigits, @Nullable Integer digitsAfterZero) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.maxIntegerDigits = maxIntegerDigits;
        this.digitsAfterZero = digitsAfterZero;
    }

    @Nullable
    @Override
    public Integer getDigitsAfterZero() {
        // The getters share one rule: the instance's own value wins, then parentRange's, and null
        // when neither exists means no limit.
        Integer value;
        if (digitsAfterZero != null) {
            value = digitsAfterZero;
        } else if (parentRange != null) {
            value = parentRange.getDigitsAfterZero();
        } else {
            value = null;
        }
        return value;
    }

    @Nullable
    @Override
    public Double getMaxValue() {
        Double value;
        if (maxValue != null) {
            value = maxValue;
        } else if (parentRange != null) {
            value = parentRange.getMaxValue();
        } else {
            value = null;
        }
        return value;
    }

    @Nullable
    @Override
    public Double getMinValue() {
        Double value;
        if (minValue != null) {
            value = minValue;
        } else if (parentRange != null) {
            value = parentRange.getMinValue();
        } else {
            value = null;
        }
        return value;
    }

    @Nullable
    @Override
    public Integer getMaxIntegerDigits() {
        Integer value;
        if (maxIntegerDigits != null) {
            value = maxIntegerDigits;
        } else if (parentRange != null) {
            value = parentRange.getMaxIntegerDigits();
        } else {
            value = null;
        }
        return value;
    }

    @Override
    public void onBelowMin(String value, Double minValue) {
        // Without a parent the callback is dropped.
        if (parentRange != null) {
            parentRange.onBelowMin(value, minValue);
        }
    }

    @Override
    public void onAboveMax(String value, Double maxValue) {
        if (parentRange != null) {
            parentRange.onAboveMax(value, maxValue);
        }
    }

    @Nullable
    private String checkValue(@Nullable String newValue) {
        // An empty filterText means an over-maximum or unparseable value makes filter drop the
        // typed characters.
        return checkRange(newValue, "");
    }

    /**
     * 判断参数是否符合要求
     *
     * @param newValue   新参数
     * @param filterText 超过最大值或无法解析时的结果
     * @return 过滤结果
     */
    @Nullable
    private String checkRange(@Nullable String newValue, @Nullable String filterText) {
        if (TextUtils.isEmpty(newValue)) {
            return null;
        }
        // Both sides are rounded half-up to the allowed decimals before comparing. With a maximum
        // of 100 and two decimals, "100.004" rounds to 100.00 and passes, while "100.005" rounds
        // to 100.01 and is rejected.
        int digitsAfterZero = getDigitsAfterZero() == null ? 0 : getDigitsAfterZero();
        try {
            if (getMaxValue() != null) {
                int value = new BigDecimal(newValue).setScale(digitsAfterZero, BigDecimal.ROUND_HALF_UP).
                        compareTo(new BigDecimal(getMaxValue()).setScale(digitsAfterZero, BigDecimal.ROUND_HALF_UP));
                if (value >= 1) {
                    onAboveMax(newValue, getMaxValue());
                    return filterText;
                }
            }
            if (getMinValue() != null) {
                int value = new BigDecimal(newValue).setScale(digitsAfterZero, BigDecimal.ROUND_HALF_UP).
                        compareTo(new BigDecimal(getMinValue()).setScale(digitsAfterZero, BigDecimal.ROUND_HALF_UP));
                if (value <= -1) {
                    // Below the minimum only a callback fires; null is still returned, so the edit
                    // is kept.
                    onBelowMin(newValue, getMinValue());
                }
            }
        } catch (NumberFormatException e) {
            // Unparseable text such as "-" also yields filterText.
            return filterText;
        }
        return null;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 输入值，不为空
        if (!TextUtils.isEmpty(source)) {
            // 后续判断均是针对加入当前input值之后的范围
            String newValue = dest.toString().substring(0, dstart)
                    + source.subSequence(start, end)
                    + dest.toString().substring(dend, dest.length());

            // 不符合填写规范
            if (newValue.startsWith("00")) {
                // Returning an empty string drops the inserted characters and leaves the field's
                // text as it was.
                return "";
            }

            String filterValue = checkValue(newValue);
            if (filterValue != null) {
                return filterValue;
            }
            // text[0] is the integer part; for example, ".5" splits into "" and "5", and "12."
            // gives only "12".
            String[] text = newValue.split("\\.");
            if (getMaxIntegerDigits() != null && text[0].length() > getMaxIntegerDigits()) {
                return "";
            }
            if (getDigitsAfterZero() != null && text.length > 1 && text[1].length() > getDigitsAfterZero()) {
                // A lone "0" after the dot is allowed past the decimal limit, e.g. "5.0" with zero
                // decimals.
                if (!TextUtils.equals(text[1], "0")) {
                    return "";
                }
            }
            //清空之前可选择的范围
        } else if (dest.toString().contains(".")
                && dest.toString().indexOf(".") >= dstart
                && dest.toString().indexOf(".") < dend) {
            // An empty source whose replaced range covers the dot is a deletion that removes it,
            // so the digits join, e.g. "12.34" becomes "1234".
            String newValue = dest.toString().substring(0, dstart)
                    + dest.toString().substring(dend, dest.length());

            String delValue = dest.toString().substring(dstart, dend);
            // Passing the deleted text as filterText means a rejected deletion returns it, which
            // puts the removed characters back.
            String filterValue = checkRange(newValue, delValue);
            if (filterValue != null) {
                return filterValue;
            }
            // With a six-digit limit and no maximum, deleting the dot in "1234.567" leaves seven
            // characters, so the dot is restored.
            if (getMaxIntegerDigits() != null && newValue.length() > getMaxIntegerDigits()) {
                return delValue;
            }
        }
        // Returning source accepts the edit as typed, including deletions that leave the dot in
        // place.
        return source;
    }
}
