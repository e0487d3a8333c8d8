/*
 * Reports a request failure from a non-observer call site, following the same mapping as
 * BaseObserver.onError. An ErrorResponseException is used as is, and any other throwable,
 * including null, becomes a new one with the request-failed string and CODE_NETWORK_UNCONNECTED.
 * The result goes either to the caller's callback or, when none is given, to OrderToastUtils.show
 * as a formatted message. Nothing happens when context is null.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel.base

import android.content.Context
import com.google.gson.JsonSyntaxException
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.R
import com.youzan.mobile.remote.internal.Errors
import com.youzan.mobile.remote.response.ErrorResponseException

/**
 * @className OrderRemoteServiceUtils
 */
class OrderRemoteServiceUtils {

    companion object {

        /**
         * Lets Java callers write OrderRemoteServiceUtils.handlerRequestError without going
         * through Companion.
         */
        @JvmStatic
        fun handlerRequestError(context: Context?, throwable: Throwable?, onError: ((e: Throwable) -> Unit)? = null) {
            if (context != null) {
                when (throwable) {
                    is ErrorResponseException -> {
                        // Callback and message are exclusive: a supplied onError suppresses
                        // OrderToastUtils.show, so the callback must report the error itself.
                        if (null == onError) {
                            OrderToastUtils.show(context, Errors.formatMessage(throwable))
                        }
                        onError?.invoke(throwable)
                    }
                    is JsonSyntaxException -> {
                        // A JsonSyntaxException produces the same exception as the else branch
                        // below.
                        val errorResponseException = ErrorResponseException(
                                message = context.getString(R.string.zan_remote_request_failed),
                                code = BaseObserver.CODE_NETWORK_UNCONNECTED)

                        if (null == onError) {
                            OrderToastUtils.show(context, Errors.formatMessage(errorResponseException))
                        }

                        onError?.invoke(errorResponseException)
                    }
                    else -> {
                        val errorResponseException = ErrorResponseException(
                                message = context.getString(R.string.zan_remote_request_failed),
                                code = BaseObserver.CODE_NETWORK_UNCONNECTED)

                        if (null == onError) {
                            OrderToastUtils.show(context, Errors.formatMessage(errorResponseException))
                        }

                        onError?.invoke(errorResponseException)
                    }
                }
            }
        }
    }
}
