/*
 * Supplies a reusable transformer that runs upstream work on the io scheduler and delivers results
 * on the Android main thread.
 */
package com.youzan.device.core.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtil {
    fun <T> createTransformer(): SchedulerTransformer<T> {
        return SchedulerTransformer.createTransformer()
    }

    class SchedulerTransformer<T> : ObservableTransformer<T, T> {

        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            // subscribeOn decides where subscription and upstream work run, and observeOn decides
            // where downstream callbacks run, so callers apply this with compose().
            return upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        companion object {
            fun <T> createTransformer(): SchedulerTransformer<T> {
                return SchedulerTransformer()
            }
        }
    }
}
