/*
 * Subscribes to observables with an error handler always supplied, and wraps view clicks as an
 * observable.
 */
package com.youzan.mobile.zanim.ext

import android.annotation.SuppressLint
import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Errors are printed here rather than left unhandled. RxJava would otherwise send them to its
 * global error handler.
 */
inline fun <T> Observable<T>.subscribeSafely(): Disposable {
    return subscribe({}, {
        it.printStackTrace()
    })
}

inline fun <T> Observable<T>.subscribeSafely(crossinline consumer: (T) -> Unit): Disposable {
    return subscribe({ consumer(it) }, {
        it.printStackTrace()
    })
}

inline fun <T> Observable<T>.subscribeSafely(crossinline consumer: (T) -> Unit, crossinline error: (Throwable) -> Unit): Disposable {
    return subscribe({ consumer(it) }, {
        error(it)
    })
}

@SuppressLint("CheckResult")
fun viewClicks(view: View): Observable<Any> {
    return ViewClickObservable(view)
}
