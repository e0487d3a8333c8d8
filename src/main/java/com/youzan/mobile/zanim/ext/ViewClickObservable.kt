/*
 * Turns clicks on one view into an Rx stream. Subscribing on the main thread installs a click
 * listener that emits 0 per click and removes itself on disposal. Subscribing from any other
 * thread fails the observer with IllegalStateException instead.
 */
package com.youzan.mobile.zanim.ext

import android.os.Looper
import android.view.View

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class ViewClickObservable(private val view: View) : Observable<Any>() {
    private fun checkMainThread(observer: Observer<*>): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().name))
            return false
        }
        return true
    }

    override fun subscribeActual(observer: Observer<in Any>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = Listener(view, observer)
        // onSubscribe comes before the listener is set, so the observer holds the disposable
        // before any click can arrive.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    class Listener(
            private val view: View,
            private val observer: Observer<in Any>
    ) : MainThreadDisposable(), View.OnClickListener {
        override fun onDispose() {
            view.setOnClickListener(null)
        }

        @AutoTrackInstrumented
        override fun onClick(v: View) {
            AutoTrackHelper.trackViewOnClick(v)
            // This drops clicks delivered after disposal but before the listener has been cleared.
            if (!isDisposed) {
                observer.onNext(0)
            }
        }
    }

}
