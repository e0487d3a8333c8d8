/*
 * Bridges RxJava 1 observables to RxJava 2 by wrapping them in ObservableV1ToObservableV2.
 */
package com.youzan.mobile.biz.retail.utils

import io.reactivex.Observable

fun <T> rx.Observable<T>.toObservableV2(): Observable<T> =
        ObservableV1ToObservableV2(this)

/**
 * The same bridge as toObservableV2.
 */
fun <T> rx.Observable<T>.toRx2(): Observable<T> = toObservableV2()
