/*
 * Forwards onNext, onComplete or onError to a nullable emitter only while it is non-null and
 * undisposed; otherwise the call is silently dropped.
 */
package com.youzan.mobile.account.error

import io.reactivex.ObservableEmitter


fun <T> ObservableEmitter<T>?.safelyOnNext(o: T) {
    if (this != null && !isDisposed) {
        onNext(o)
    }
}

fun <T> ObservableEmitter<T>?.safelyOnComplete() {
    if (this != null && !isDisposed) {
        onComplete()
    }
}

fun <T> ObservableEmitter<T>?.safelyOnError(error: Throwable) {
    if (this != null && !isDisposed) {
        onError(error)
    }
}
