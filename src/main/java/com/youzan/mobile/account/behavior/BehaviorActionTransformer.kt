/*
 * Wraps an RxJava stream so that the callback gets onStartAction on subscribe and onEndAction when
 * the stream ends, logging each step.
 */
package com.youzan.mobile.account.behavior

import com.youzan.mobile.account.utils.ZanLog
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 将Behavior操作封装为rxjava形式，订阅时回调onStartAction，结束时回调onEndAction。
 */
class BehaviorActionTransformer<T>(private val callback: BehaviorCallback<T>) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
                .doOnSubscribe {
                    ZanLog.logI("BehaviorActionTransformer -> onStartAction")
                    callback.onStartAction()
                }
                .doFinally {
                    ZanLog.logI("BehaviorActionTransformer -> onEndAction")
                    callback.onEndAction()
                }
    }

}
