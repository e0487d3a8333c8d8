/*
 * Base Rx observer that holds its Context only weakly, so a pending request does not keep a screen
 * alive. All callbacks are no-ops except onError, which turns any Throwable into an
 * ErrorResponseException and hands it to the abstract handleError.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel.base

import android.content.Context
import com.google.gson.JsonSyntaxException
import com.youzan.mobile.remote.R
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

abstract class BaseObserver<T>(context: Context) : Observer<T> {
    private val contextRef: WeakReference<Context>
    val context: Context?
        get() = contextRef.get()

    init {
        contextRef = WeakReference(context)
    }

    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: T) {}
    override fun onComplete() {}
    override fun onError(e: Throwable) {
        // If the context has been collected, the error is dropped silently and handleError is
        // never called.
        val context = context
        if (context != null) {
            if (e is ErrorResponseException) {
                handleError(e)
            } else if (e is JsonSyntaxException) {
                // A JSON parse failure and any other non-ErrorResponseException get the same
                // string resource and code 102401.
                handleError(ErrorResponseException(context.getString(R.string.zan_remote_request_failed),
                        102401))
            } else {
                handleError(ErrorResponseException(context.getString(R.string.zan_remote_request_failed),
                        102401))
            }
        }
    }

    abstract fun handleError(e: ErrorResponseException)
    companion object
}
