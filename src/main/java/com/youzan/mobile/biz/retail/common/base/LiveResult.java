/*
 * Immutable pair of an error and a value; each factory sets exactly one of them and leaves the
 * other null.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.support.annotation.NonNull;

/**
 * 结果封装
 */
public class LiveResult<T> {
    private final Throwable error;
    private final T value;

    /**
     * This constructor allows both or neither to be set, so callers tell outcomes apart by
     * checking getError.
     */
    public LiveResult(Throwable error, T value) {
        this.error = error;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }

    public static <T> LiveResult<T> success(@NonNull T result) {
        return new LiveResult<>(null, result);
    }

    public static <T> LiveResult<T> failure(@NonNull Throwable error) {
        return new LiveResult<>(error, null);
    }
}
