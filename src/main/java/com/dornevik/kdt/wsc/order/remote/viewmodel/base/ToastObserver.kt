/*
 * Gives BaseObserver a default handler that shows each ErrorResponseException's formatted message
 * through OrderToastUtils.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel.base

import android.content.Context
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.internal.Errors
import com.youzan.mobile.remote.response.ErrorResponseException

/**
 * @className ToastObserver
 */
abstract class ToastObserver<T>(context: Context) : BaseObserver<T>(context) {

    override fun onError(e: ErrorResponseException) {
        // Skipped once the weakly held context has been collected.
        context?.let {
            OrderToastUtils.show(it, Errors.formatMessage(e))
        }
    }
}
