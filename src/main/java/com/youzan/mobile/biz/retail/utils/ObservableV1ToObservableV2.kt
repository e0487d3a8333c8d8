package com.youzan.mobile.biz.retail.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Adapts an RxJava 1 observable to an RxJava 2 one: each v2 observer subscribes the v1 source,
 * and disposing it unsubscribes. RxJava 2 forbids null items, so a null from the source ends the
 * stream with an error.
 */
class ObservableV1ToObservableV2<T>(private val source: rx.Observable<T>) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        val parent = SourceSubscriber(observer)
        observer.onSubscribe(parent)
        source.unsafeSubscribe(parent)
    }

    class SourceSubscriber<T>(private val actual: Observer<in T>) : rx.Subscriber<T>(), Disposable {

        private val done = AtomicBoolean()

        override fun onNext(t: T?) {
            if (done.get()) {
                return
            }
            if (t == null) {
                unsubscribe()
                onError(NullPointerException("The v1 source emitted null, which RxJava 2 does not allow."))
            } else {
                actual.onNext(t)
            }
        }

        override fun onError(e: Throwable) {
            if (done.compareAndSet(false, true)) {
                actual.onError(e)
            }
        }

        override fun onCompleted() {
            if (done.compareAndSet(false, true)) {
                actual.onComplete()
            }
        }

        override fun dispose() {
            unsubscribe()
        }

        override fun isDisposed(): Boolean = isUnsubscribed
    }
}
