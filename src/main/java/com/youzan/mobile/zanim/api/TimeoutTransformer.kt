package com.youzan.mobile.zanim.api

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * On timeout, switches the upstream to an observable that never emits.
 */
 class TimeoutTransformer<T> internal constructor(private val timeout: Long,
                               private val timeUnit: TimeUnit,
                               private val timeoutMessage: String) : ObservableTransformer<T, T> {

    /**
     * If the timeout passes before the first item, or between two items, the stream switches to a
     * source that never emits, errors or completes. Subscribers then wait silently instead of
     * getting a TimeoutException. The upstream subscription happens on the computation scheduler.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T>
            = upstream.subscribeOn(Schedulers.computation())
            .timeout(timeout, timeUnit, Observable.create<T> { })
}
