/*
 * A weighing device adds read(), which emits Weight readings, each a BigDecimal amount paired with
 * its WeightUnit.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import java.math.BigDecimal;

import rx.Observable;

public interface IWeightDevice extends IDevice {

    Observable<Weight> read();

    class Weight {
        BigDecimal value;
        WeightUnit unit;

        /**
         * The constructor and fields are package-private, so only code in this package can build
         * or read a Weight.
         */
        Weight(@NonNull BigDecimal value, @NonNull WeightUnit unit) {
            this.value = value;
            this.unit = unit;
        }
    }
}
