/*
 * Cleans numeric text using the bounds and decimal count read from a wrapped IBigDecimalRange, and
 * returns the cleaned text or notSetValue when the input is rejected. filterInput runs its checks
 * in order: it truncates to a whole number when zero decimals are allowed, checks for malformed
 * dots, handles leading zeros, checks the range through isInRange, then truncates to the allowed
 * decimals. Going above the maximum calls resetRange, while going below the minimum or clearing
 * the text calls notifyRangeChanged.
 */
package com.youzan.wantui.util.inputfilter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 输入框输入规定范围的数字;
 * <p>
 * 当前`minValue`只做了bottom值判定作用，即输入值比`minValue`小只回调，不修改输入值
 */
public class BigDecimalFilter implements IBigDecimalRange {
    // 不可编辑的内容
    public static String notSetValue = "not_set_value";
    // 当超过`maxValue`是取最大值
    private boolean clampToMax = false;
    // 输入是否已经超过最大值
    private boolean exceedsMax = false;
    // 是否忽略`minValue`判定
    private boolean ignoreMin = false;
    // 范围判定
    @Nullable
    private IBigDecimalRange range;

    public BigDecimalFilter(@NonNull IBigDecimalRange range) {
        this.range = range;
    }

    private String formatToMax(String newValue) {
        if (exceedsMax && getMaxValue() != null) {
            newValue = toIntegerIfWhole(getMaxValue().toPlainString());
        }
        return newValue;
    }

    /**
     * exceedsMax is cleared first so it reflects only this call, and the maximum is checked before
     * the minimum.
     */
    private boolean isInRange(@NonNull String amount) {
        // 检测是否超过了最大值
        exceedsMax = false;
        try {
            if (getMaxValue() != null) {
                int value = new BigDecimal(amount).compareTo(getMaxValue());
                // compareTo ignores scale and gives 1 only when strictly above, so with a maximum
                // of 100 the text "100.0" is accepted.
                if (value >= 1) {
                    exceedsMax = true;
                    resetRange();
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            // When a maximum is set, text BigDecimal cannot parse counts as out of range, so
            // filterInput returns notSetValue.
            e.printStackTrace();
            return false;
        }
        // 判断是否小于最小值；只做notify回调，不做丢弃处理
        try {
            if (getMinValue() != null) {
                int value = new BigDecimal(amount).compareTo(getMinValue());
                if (value <= -1) {
                    notifyRangeChanged();
                    // With ignoreMin false, a below-minimum value is still accepted after the
                    // callback; with ignoreMin true it is rejected.
                    return !ignoreMin;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private String toIntegerIfWhole(String amount) {
        String newValue = amount;
        try {
            // Tracing "12.5": truncation gives "12", which differs from the input, so "12.5" is
            // returned.
            newValue = new BigDecimal(amount).setScale(0, RoundingMode.DOWN).toPlainString();
            if (!newValue.equals(amount)) {
                return amount;
            }
        } catch (Exception ignore) {

        }
        return newValue;
    }

    /**
     * Runs filterInput with ignoreMin false, so values below the minimum are accepted.
     */
    public String filter(String amount) {
        return filterInput(amount, false);
    }

    @Nullable
    @Override
    public Integer getDigitsAfterZero() {
        return range != null ? range.getDigitsAfterZero() : null;
    }

    @Nullable
    @Override
    public BigDecimal getMaxValue() {
        return range != null ? range.getMaxValue() : null;
    }

    @Nullable
    @Override
    public BigDecimal getMinValue() {
        return range != null ? range.getMinValue() : null;
    }

    /**
     * 过滤输入值
     *
     * @param amount          原始值
     * @param ignoreEqualZero 是否忽略MinValue值的判定
     * @return 过滤值
     */
    public String filterInput(String amount, boolean ignoreEqualZero) {
        String newValue = amount;
        try {
            // Stored in a field because isInRange reads it.
            this.ignoreMin = ignoreEqualZero;
            if (!TextUtils.isEmpty(newValue)) {
                // With zero decimals allowed, the value is truncated first, e.g. "12.9" becomes
                // "12". Text BigDecimal rejects jumps to the outer catch, which returns the input
                // unchanged.
                if (getDigitsAfterZero() != null && getDigitsAfterZero() == 0) {
                    newValue = new BigDecimal(newValue).setScale(0, RoundingMode.DOWN).toString();
                }
                if (newValue.equals(".")) {
                    return notSetValue;
                }

                // Different first and last dot positions mean more than one dot, as in "1.2.3".
                if (newValue.indexOf(".") != newValue.lastIndexOf(".")) {
                    return notSetValue;
                }

                // Returns before any range check, so "007" gives "0" whatever the bounds are.
                if (newValue.startsWith("00")) {
                    return "0";
                }

                // 去掉 ”0123.“中的"0"
                if (newValue.startsWith("0") && TextUtils.isDigitsOnly(newValue) && new BigDecimal(newValue).compareTo(new BigDecimal("0")) != 0) {
                    newValue = newValue.replaceFirst("0", "");
                }
                // 原始值非法
                if (!isInRange(newValue)) {
                    if (clampToMax) {
                        return formatToMax(newValue);
                    }
                    return notSetValue;
                }

                BigDecimal newAmount = new BigDecimal(newValue);
                // Values already within the decimal limit return as typed, keeping trailing zeros
                // such as "1.50". Longer ones are truncated, e.g. a limit of 2 turns "1.239" into
                // "1.23".
                if (getDigitsAfterZero() != null) {
                    BigDecimal amountBigDecimal = newAmount.setScale(getDigitsAfterZero(), RoundingMode.DOWN);
                    // 已经格式化过了
                    if (newAmount.scale() <= getDigitsAfterZero()) {
                        return newValue;
                    }
                    // 格式化
                    newValue = amountBigDecimal.toPlainString();
                }
                return newValue;
            } else {
                // Null or empty input is returned as is, after notifyRangeChanged.
                notifyRangeChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newValue;
    }

    @Override
    public void notifyRangeChanged() {
        if (range != null) {
            range.notifyRangeChanged();
        }
    }

    @Override
    public void resetRange() {
        if (range != null) {
            range.resetRange();
        }
    }
}
