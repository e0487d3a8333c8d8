/*
 * Success-or-failure callback whose methods are annotated to run on the main thread.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.MainThread;

@MainThread
public interface ICallback<T> {
    void onSuccess(T data);

    void onError(Throwable e);

}
