package com.youzan.mobile.zanim.api

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * On timeout, fails the upstream with a TimeoutException carrying the timeout message.
 */
 class TimeoutTransformer<T> internal constructor(private val timeout: Long,
                               private val timeUnit: TimeUnit,
                               private val timeoutMessage: String) : ObservableTransformer<T, T> {

    /**
     * If the timeout passes before the first item, or between two items, the stream fails with a
     * TimeoutException carrying the timeout message. The upstream subscription happens on the
     * computation scheduler.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T>
            = upstream.subscribeOn(Schedulers.computation())
            .timeout(timeout, timeUnit, Observable.error<T>(TimeoutException(timeoutMessage)))
}
