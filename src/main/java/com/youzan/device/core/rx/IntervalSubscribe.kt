/*
 * Turns a one-shot read into a change stream. Each timer tick subscribes to the subclass's
 * createObservable() and compares the value with the stored one via isSameValue(). Only differing
 * values go to the downstream emitter. The timer keeps running until a tick finds the emitter
 * disposed.
 */
package com.youzan.device.core.rx

import com.youzan.device.core.IDevice
import com.youzan.device.core.utils.DLogger
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

abstract class IntervalSubscribe<T>(private val device: IDevice, private val intervalMillis: Long) : ObservableOnSubscribe<T> {
    private val tag: String? = null

    /**
     * Shared across ticks and starts null, so the first non-null reading is a change whenever
     * isSameValue treats null and a value as different.
     */
    private var lastValue: T? = null

    protected abstract fun isSameValue(oldValue: T?, newValue: T?): Boolean
    protected abstract fun createObservable(): Observable<T>

    private var disposable: Disposable? = null
    override fun subscribe(emitter: ObservableEmitter<T>) {
        // Polls createObservable() on every tick and only emits values that differ from the last one
        disposable = Flowable.interval(intervalMillis,
                TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribe(Consumer<Long> {
                    if (!emitter.isDisposed) {
                        // A failed read is only logged; the timer keeps polling.
                        createObservable().subscribe(Consumer<T> {
                            if (isSameValue(lastValue, it)) {
                                return@Consumer
                            }
                            lastValue = it
                            if (!emitter.isDisposed) {
                                emitter.onNext(it!!)
                            }
                        }, Consumer { throwable ->
                            DLogger.logInfo(tag ?: javaClass.simpleName, "interval sub error $throwable")
                        })
                    } else {
                        // Once the downstream has gone, the next tick stops the timer by disposing
                        // its own subscription, so polling ends within one interval.
                        disposable?.dispose()
                    }
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    if (!emitter.isDisposed) {
                        emitter.onError(it)
                    }
                })
    }

    protected fun getDevice(): IDevice {
        return device
    }
}
