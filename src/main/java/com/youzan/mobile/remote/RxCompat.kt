/*
 * Adapts an RxJava 1 Observable to RxJava 2 through RxJavaInterop.
 */
package com.youzan.mobile.remote

import hu.akarnokd.rxjava.interop.RxJavaInterop

fun <T> rx.Observable<T>.toV2Observable(): io.reactivex.Observable<T> {
    return RxJavaInterop.toV2Observable(this)
}
