/*
 * Supplies optional numeric and digit limits to FloatInputFilter and receives its callbacks when a
 * typed value falls outside the range.
 */
package com.youzan.retail.ui.util.inputfilter;

import android.support.annotation.Nullable;

public interface FloatInputRange {
    void onBelowMin(String afterInput, Double min);

    void onAboveMax(String afterInput, Double max);

    @Nullable
    Integer getDigitsAfterZero();

    @Nullable
    Integer getDigitsBeforeZero();

    @Nullable
    Double getMaxValue();

    @Nullable
    Double getMinValue();
}
