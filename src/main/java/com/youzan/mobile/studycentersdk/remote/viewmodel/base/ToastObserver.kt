package com.youzan.mobile.studycentersdk.remote.viewmodel.base

import android.content.Context
import android.widget.Toast
import com.youzan.mobile.remote.internal.Errors
import com.youzan.mobile.remote.response.ErrorResponseException

/**
 * Default handleError shows a short toast with the formatted error, and only while the context is
 * still reachable. Subclasses that override handleError without calling super show no toast.
 */
abstract class ToastObserver<T>(context: Context) : BaseObserver<T>(context) {
    override fun handleError(e: ErrorResponseException) {
        val context = context
        if (context != null) {
            Toast.makeText(context, Errors.formatMessage(e), Toast.LENGTH_SHORT).show()
        }
    }
}
