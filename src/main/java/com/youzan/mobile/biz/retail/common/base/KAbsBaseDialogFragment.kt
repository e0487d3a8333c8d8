/*
 * Ties RxJava subscriptions in a dialog fragment to its lifecycle: subclasses add disposables to
 * the pause or destroy-view composite, and onPause and onDestroyView dispose them. Both getters
 * swap in a fresh composite once the old one is disposed, so subscriptions made after a pause or
 * view teardown are tracked again. The nested listeners dismiss a dialog, and AskGoBack1 then
 * routes to goBack, which forwards to the activity's back press. The Consumer wrappers hand each
 * emitted value or error to a stored lambda.
 */
package com.youzan.mobile.biz.retail.common.base

import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

abstract class KAbsBaseDialogFragment : DialogFragment() {

    /**
     * 已被dispose时会重新创建，以便继续使用
     */
    private var pauseDisposables = CompositeDisposable()
    private var destroyViewDisposables = CompositeDisposable()

    /**
     * Always go through this getter rather than the field: a disposed CompositeDisposable disposes
     * anything added to it at once, so reading the field after onDestroyView would silently cancel
     * new subscriptions.
     */
    protected fun getDestroyViewDisposables(): CompositeDisposable {
        if (destroyViewDisposables.isDisposed) destroyViewDisposables = CompositeDisposable()
        return destroyViewDisposables
    }

    protected fun getPauseDisposables(): CompositeDisposable {
        if (pauseDisposables.isDisposed) pauseDisposables = CompositeDisposable()
        return pauseDisposables
    }

    protected open fun goBack() {
        activity?.onBackPressed()
    }

    class AskGoBack1(
            var fragment: KAbsBaseDialogFragment
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // Dismissal happens first, so the dialog is closed before the activity handles the
            // back press.
            fragment.goBack()
        }
    }

    object AskGoBack2 : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    class RxOnClickSubscribe1(
            var action: () -> Unit = {}
    ) : Consumer<Any> {
        override fun accept(t: Any?) {
            action()
        }
    }

    class PSubscribeD1<T>(
            var function: (T?) -> Unit = {}
    ) : Consumer<T> {
        override fun accept(t: T?) {
            function(t)
        }
    }

    class PSubscribeD2<T>(
            var function: (T?) -> Unit = {}
    ) : Consumer<T> {
        override fun accept(t: T?) {
            function(t)
        }
    }

    class PSubscribeD3<T>(
            var function: (Throwable) -> Unit = {}
    ) : Consumer<Throwable> {
        // Consumes only errors, so it fits the error argument of a subscribe call.
        override fun accept(t: Throwable) {
            function(t)
        }
    }

    class DSubscribeD1<T>(
            var function: (T?) -> Unit = {}
    ) : Consumer<T> {
        override fun accept(t: T?) {
            function(t)
        }
    }

    class DSubscribeD2<T>(
            var function: (T?) -> Unit = {}
    ) : Consumer<T> {
        override fun accept(t: T?) {
            function(t)
        }
    }

    class DSubscribeD3<T>(
            var function: (Throwable) -> Unit = {}
    ) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            function(t)
        }
    }

    override fun onDestroyView() {
        // Disposal runs before super, so subscriptions stop before the view is torn down; if the
        // composite was already disposed, a new empty one is created and disposed, which is
        // harmless.
        getDestroyViewDisposables().dispose()
        super.onDestroyView()
    }

    override fun onPause() {
        // After this, the next getPauseDisposables call, for example on resume, returns a new
        // usable composite.
        getPauseDisposables().dispose()
        super.onPause()
    }
}
