/*
 * Pairs a value with an error so one object can carry either outcome. ofValue leaves the error
 * null and ofError leaves the value null, so callers check getError to tell which one they hold.
 */
package com.youzan.mobile.biz.common.module.edit.arch;

import android.support.annotation.NonNull;

public class BaseLiveData<T> {

    private final Throwable error;
    private final T value;

    public BaseLiveData(Throwable error, T value) {
        this.error = error;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }

    public static <T> BaseLiveData<T> ofValue(@NonNull T value) {
        return new BaseLiveData<T>(null, value);
    }

    public static <T> BaseLiveData<T> ofError(@NonNull Throwable error) {
        return new BaseLiveData<T>(error, null);
    }
}
