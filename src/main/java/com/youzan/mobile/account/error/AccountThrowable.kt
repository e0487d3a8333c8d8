/*
 * Extension functions that forward to an emitter only when it is non-null and not disposed, so
 * calls on a null or disposed emitter do nothing.
 */
package com.youzan.mobile.account.error

import io.reactivex.ObservableEmitter

/**
 * ```
 *     desc  : 实现Throwable安全输出的扩展函数
 * ```
 */

fun <T> ObservableEmitter<T>?.safelyOnComplete() {
    if (this != null && !this.isDisposed) {
        this.onComplete()
    }
}

fun <T> ObservableEmitter<T>?.safelyOnError(error: Throwable) {
    if (this != null && !this.isDisposed) {
        this.onError(error)
    }
}

fun <T> ObservableEmitter<T>?.safelyOnNext(o: T) {
    if (this != null && !this.isDisposed) {
        this.onNext(o)
    }
}
