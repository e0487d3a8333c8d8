/*
 * Repeats an Observable-producing action on a timer and stops itself once the accumulated period
 * reaches maxRetrySeconds. startInterval flatMaps each tick into the action and tracks progress in
 * the shared running and elapsed fields, while stopInterval disposes the subscription; a new run
 * starts only after the previous one stopped or failed.
 */
package com.youzan.mobile.marketing.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 支持间隔调用一个操作。
 *
 * 实现无参数、可自动停止的interval方法。
 *
 * @param period 请求操作间隔时间，单位：秒
 * @param delay  多久开始执行第一次请求，单位：秒
 * @param maxRetrySeconds 多久停止请求，单位：秒
 */
internal class RxInterval(private val period: Long, private val delay: Long, private val maxRetrySeconds: Int) {
    private var disposable: Disposable? = null
    private var running: Boolean = false
    private var elapsed: Long = 0L

    /**
     *
     * @param action 具体实现调用操作
     * @param onSuccess 每次调用的成功回调
     * @param onError   调用失败时的回调
     * @return 新的Disposable；已在运行时返回null
     */
    fun <T> startInterval(action: () -> Observable<T>, onSuccess: (T, RxInterval) -> Unit, onError: (Throwable, RxInterval) -> Unit): Disposable? {
        synchronized(running) {
            if (!running) {
                elapsed = 0
                running = true
                disposable = Observable.interval(delay, period, TimeUnit.SECONDS)
                        .flatMap {
                            action()
                        }.subscribe(
                                {
                                    // elapsed grows per emitted item, not per tick. With period 2
                                    // and maxRetrySeconds 5, the third success brings elapsed to 6
                                    // and stops the interval, yet onSuccess still runs for it.
                                    elapsed += period
                                    if (elapsed >= maxRetrySeconds) {
                                        stopInterval()
                                    }

                                    onSuccess(it, this)
                                    // Stays true unless the subscription was disposed, including
                                    // by onSuccess calling stopInterval.
                                    running = disposable?.isDisposed != true
                                },
                                {
                                    onError(it, this)
                                    // The error ends the stream, so running is cleared to allow
                                    // startInterval again.
                                    running = false
                                })
                return disposable
            }
        }
        return null
    }

    /**
     * 停止interval
     *
     * 此方法可在任意线程中调用，可多次调用。
     */
    fun stopInterval() {
        disposable?.dispose()
        running = false
    }
}
