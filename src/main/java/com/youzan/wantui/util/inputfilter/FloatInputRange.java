package com.youzan.wantui.util.inputfilter;

import android.support.annotation.Nullable;

public interface FloatInputRange {
    /**
     * 小数点前数字的最大位数；输入数字超过该位数时，由{@link android.text.InputFilter#filter(CharSequence, int, int, android.text.Spanned, int, int)}拦截
     *
     * @return 返回null，不做范围限制
     */
    @Nullable
    Integer getMaxIntegerDigits();

    /**
     * 输入的Text， 比最小值小时做回调
     *
     * @param newValue 输入的值
     * @param minValue 设置的最小值
     */
    void onBelowMin(String newValue, Double minValue);

    /**
     * 输入值，比最大值大时，做回调
     *
     * @param newValue 输入的值
     * @param maxValue 最大值
     */
    void onAboveMax(String newValue, Double maxValue);

    /**
     * 保留小数位
     *
     * @return 返回null, 不限制
     */
    @Nullable
    Integer getDigitsAfterZero();

    /**
     * 最大值
     *
     * @return 返回null, 不限制
     */
    @Nullable
    Double getMaxValue();

    /**
     * 最小值；输入值比最小值小时只做回调
     *
     * @return 返回null, 不限制
     */
    @Nullable
    Double getMinValue();
}
