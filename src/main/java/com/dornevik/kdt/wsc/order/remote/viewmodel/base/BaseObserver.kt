/*
 * Turns every error this RxJava observer receives into the abstract
 * onError(ErrorResponseException). An ErrorResponseException passes through as is, and any other
 * throwable is wrapped with the request-failed string and CODE_NETWORK_UNCONNECTED. Subclasses
 * handle only that typed overload, and the other callbacks do nothing by default.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel.base

import android.content.Context
import com.google.gson.JsonSyntaxException
import com.youzan.mobile.remote.R
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * @desc BaseObserver， 默认处理在onError里做一些默认异常处理
 * @className BaseObserver
 */

abstract class BaseObserver<T>(context: Context) : Observer<T> {


    val context: Context?
        get() = contextRef.get()

    /**
     * Held weakly so a pending subscription does not keep the Context alive; after it is
     * collected, context returns null and onError drops the error.
     */
    private val contextRef = WeakReference<Context>(context)

    companion object {
        /**
         * 网络未连接
         */
        const val CODE_NETWORK_UNCONNECTED = 102401
    }


    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(value: T) {
    }

    override fun onError(e: Throwable) {
        val context = this.context
        if (context != null) {
            // In each branch the argument is an ErrorResponseException, so onError(e = ...)
            // resolves to the abstract overload rather than recursing into this one.
            when (e) {
                is ErrorResponseException -> onError(e = e)
                is JsonSyntaxException -> {
                    onError(e = ErrorResponseException(
                            message = context.getString(R.string.zan_remote_request_failed),
                            code = CODE_NETWORK_UNCONNECTED)
                    )
                }
                else -> onError(e = ErrorResponseException(
                        message = context.getString(R.string.zan_remote_request_failed),
                        code = CODE_NETWORK_UNCONNECTED)
                )

            }
        }
    }

    abstract fun onError(e: ErrorResponseException)

    override fun onComplete() {
    }
}
