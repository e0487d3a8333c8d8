/*
 * Keeps a decimal text field within a numeric range and within limits on the number of digits
 * before and after the decimal point. filter builds the text that the edit would produce. It
 * accepts the edit by returning source. It refuses an insertion by returning an empty string, and
 * it refuses a deletion by returning the deleted text, which puts that text back. Each limit comes
 * from a getter that falls back to the optional FloatInputRange delegate when the field is null.
 * Range violations are reported to that delegate.
 */
package com.youzan.retail.ui.util.inputfilter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;

public class FloatInputFilter implements InputFilter, FloatInputRange {

    @Nullable
    private Double minValue;

    @Nullable
    private Double maxValue;

    @Nullable
    private Integer digitsBeforeZero;//小数点前的位数

    @Nullable
    private Integer digitsAfterZero;//小数点后的位数

    @Nullable
    private FloatInputRange delegate;

    /**
     * The defaults are a minimum of 0 (set by the three-argument constructor), a maximum of
     * 200000, six integer digits and two decimal places.
     */
    public FloatInputFilter() {
        this(200000d, 6, 2);//含义:商品售卖价格范围 小于等于20万 小数点前保留六位 小数点后保留2位 且大于等于min
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setDigitsBeforeZero(int digitsBeforeZero) {
        this.digitsBeforeZero = digitsBeforeZero;
    }

    /**
     * Every own limit stays null, so each getter reads its value from the delegate.
     */
    public FloatInputFilter(@NonNull FloatInputRange delegate) {
        this.delegate = delegate;
    }

    public void setDigitsAfterZero(int digitsAfterZero) {
        this.digitsAfterZero = digitsAfterZero;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        if (!TextUtils.isEmpty(source)) {//插入内容
            String afterInput = dest.toString().substring(0, dstart)
                    + source.subSequence(start, end)
                    + dest.toString().substring(dend, dest.length());
            // The inserted text is rejected whenever the result would start with "00".
            if (afterInput.startsWith("00")) {
                return "";
            }
            // Text above the maximum returns "", which rejects the insertion. Text below the
            // minimum only notifies the delegate and returns null, so the digit checks below still
            // run.
            String result = checkInput(afterInput);
            if (result != null) {
                return result;
            }
            // split drops trailing empty strings, so "12." gives one element. With six integer
            // digits, typing a seventh digit into "123456" is rejected.
            String[] arr = afterInput.split("\\.");
            //注意边界值 Double.valueOf("")会抛出异常
            //eg(不能输入20。后再输入23 不能输入0xx)
            //将小数点前和小数点后的位数限制
            if (getDigitsBeforeZero() != null && arr[0].length() > getDigitsBeforeZero()) {
                return "";
            }
            if (getDigitsAfterZero() != null && arr.length > 1) {
                // With two decimal places, "1.234" is rejected, but a fractional part of exactly
                // "0" always passes.
                if (arr[1].length() > getDigitsAfterZero() && !TextUtils.equals(arr[1], "0")) {
                    return "";
                }

            }
        } else { //删除内容
            //删除小数点之后的内容 不作处理
            if (!dest.toString().contains(".") ||
                    dest.toString().indexOf(".") < dstart || dest.toString().indexOf(".") >= dend) {
                // A deletion that does not remove the decimal point is accepted unchanged.
                return source;
            }
            //删除内容后的值
            String afterDelete = dest.toString().substring(0, dstart)
                    + dest.toString().substring(dend, dest.length());
            //删除的内容
            String deleteString = dest.toString().substring(dstart, dend);
            // Removing the point merges the digits, so with a maximum of 200000, deleting the
            // point from "3000.00" gives "300000", which is above the maximum, and the point is
            // restored.
            String result = checkRange(afterDelete, deleteString);
            if (result != null) {
                return result;
            }

            // With six integer digits, deleting the point from "12345.67" gives "1234567", which
            // has seven characters, so the point is put back.
            if (getDigitsBeforeZero() != null && afterDelete.length() > getDigitsBeforeZero()) {
                return deleteString;
            }
        }

        return source;
    }

    private String checkInput(@Nullable String afterInput) {
        return checkRange(afterInput, "");
    }

    /**
     * Both values are rounded half-up to digitsAfterZero places (0 if unset), so with two places
     * 200000.004 counts as equal to 200000. The method returns the given result when the text is
     * above the maximum or is not a number. Otherwise it returns null, including for text below
     * the minimum.
     */
    private String checkRange(@Nullable String afterInput, @Nullable String result) {
        if (TextUtils.isEmpty(afterInput)) {
            return null;
        }
        int scale;
        if (getDigitsAfterZero() == null) {
            scale = 0;
        } else {
            scale = getDigitsAfterZero();
        }
        try {
            if (getMaxValue() != null && new BigDecimal(afterInput)
                    .setScale(scale, BigDecimal.ROUND_HALF_UP)
                    .compareTo(new BigDecimal(getMaxValue()).setScale(scale, BigDecimal.ROUND_HALF_UP)) >= 1) {
                onAboveMax(afterInput, getMaxValue());
                return result;
            } else if (getMinValue() != null && new BigDecimal(afterInput)
                    .setScale(scale, BigDecimal.ROUND_HALF_UP)
                    .compareTo(new BigDecimal(getMinValue()).setScale(scale, BigDecimal.ROUND_HALF_UP)) <= -1) {
                onBelowMin(afterInput, getMinValue());
            }
        } catch (NumberFormatException ignore) {
            // Text that BigDecimal cannot parse, such as "-" or ".", returns the given result,
            // which refuses the edit.
            return result;
        }
        return null;
    }

    public FloatInputFilter(
            @Nullable Double minValue,
            @Nullable Double maxValue,
            @Nullable Integer digitsBeforeZero,
            @Nullable Integer digitsAfterZero) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.digitsBeforeZero = digitsBeforeZero;
        this.digitsAfterZero = digitsAfterZero;
    }

    public FloatInputFilter(
            @Nullable Double maxValue,
            @Nullable Integer digitsBeforeZero,
            @Nullable Integer digitsAfterZero) {
        this(0d, maxValue, digitsBeforeZero, digitsAfterZero);//含义:最大值 小数点前后保留位数
    }

    @Override
    public void onBelowMin(String afterInput, Double min) {
        // Without a delegate, range violations are not reported.
        if (delegate != null) {
            delegate.onBelowMin(afterInput, min);
        }
    }

    @Override
    public void onAboveMax(String afterInput, Double max) {
        if (delegate != null) {
            delegate.onAboveMax(afterInput, max);
        }
    }

    /**
     * In each of these getters, the own value wins and the delegate is consulted only when that
     * value is null. Null from both disables that check.
     */
    @Override
    @Nullable
    public Integer getDigitsAfterZero() {
        Integer value = digitsAfterZero;
        if (value == null) {
            value = delegate != null ? delegate.getDigitsAfterZero() : null;
        }
        return value;
    }

    @Override
    @Nullable
    public Integer getDigitsBeforeZero() {
        Integer value = digitsBeforeZero;
        if (value == null) {
            value = delegate != null ? delegate.getDigitsBeforeZero() : null;
        }
        return value;
    }

    @Override
    @Nullable
    public Double getMaxValue() {
        Double value = maxValue;
        if (value == null) {
            value = delegate != null ? delegate.getMaxValue() : null;
        }
        return value;
    }

    @Override
    @Nullable
    public Double getMinValue() {
        Double value = minValue;
        if (value == null) {
            value = delegate != null ? delegate.getMinValue() : null;
        }
        return value;
    }
}
