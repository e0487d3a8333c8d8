package com.youzan.mobile.push.ext

import io.reactivex.ObservableEmitter

/**
 * Emits the value only while the emitter is not disposed.
 */
fun <T> ObservableEmitter<T>.safelyOnNext(o: T) {
    if (isDisposed) {
        return
    }
    onNext(o)
}

/**
 * Completes only while the emitter is not disposed, so a late completion after disposal is dropped
 * silently.
 */
fun <T> ObservableEmitter<T>.safelyOnComplete() {
    if (isDisposed) {
        return
    }
    onComplete()
}

/**
 * Drops the error when disposed instead of passing it to the emitter, so a failure after disposal
 * is not reported anywhere.
 */
fun <T> ObservableEmitter<T>.safelyOnError(error: Throwable) {
    if (isDisposed) {
        return
    }
    onError(error)
}
