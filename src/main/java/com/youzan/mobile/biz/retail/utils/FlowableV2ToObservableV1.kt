/*
 * Turns a Reactive Streams Publisher into an RxJava 1 Observable source. Each subscribe call
 * creates a SourceSubscriber, which forwards upstream signals to the v1 subscriber and turns v1
 * requests and unsubscription into upstream requests and cancellation. Requests that arrive before
 * the upstream Subscription does are added up in requested and issued once it is set.
 */
package com.youzan.mobile.biz.retail.utils

import io.reactivex.FlowableSubscriber
import io.reactivex.internal.subscriptions.SubscriptionHelper
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import org.reactivestreams.Publisher
import org.reactivestreams.Subscription
import rx.Observable
import rx.Producer
import rx.Subscriber

class FlowableV2ToObservableV1<T>(private val source: Publisher<T>) : Observable.OnSubscribe<T> {

    override fun call(t: Subscriber<in T>) {
        val subscriber = SourceSubscriber<T>(t)
        // Registered before subscribing to the source, so unsubscribing from the v1 side cancels
        // the upstream.
        t.add(subscriber)
        // setProducer may call request right away, before the source has called onSubscribe. The
        // deferred request logic holds that demand until then.
        t.setProducer(subscriber)
        source.subscribe(subscriber)
    }

    /**
     * The AtomicReference value is the upstream Subscription. It is replaced by
     * SubscriptionHelper.CANCELLED when cancelled, and isUnsubscribed checks for that value.
     */
    class SourceSubscriber<T>(private val actual: Subscriber<in T>) : AtomicReference<Subscription>(), FlowableSubscriber<T>, rx.Subscription, Producer {

        private val requested = AtomicLong()

        override fun onSubscribe(s: Subscription) {
            SubscriptionHelper.deferredSetOnce(this, requested, s)
        }

        override fun isUnsubscribed(): Boolean {
            return SubscriptionHelper.CANCELLED === get()
        }

        override fun onComplete() {
            actual.onCompleted()
        }

        override fun onError(t: Throwable) {
            actual.onError(t)
        }

        override fun onNext(t: T) {
            actual.onNext(t)
        }

        override fun request(n: Long) {
            // A request of zero is dropped and never reaches the upstream.
            if (n != 0L) {
                SubscriptionHelper.deferredRequest(this, requested, n)
            }
        }

        override fun unsubscribe() {
            SubscriptionHelper.cancel(this)
        }

        companion object {
            private const val serialVersionUID: Long = -6567012932544037069L
        }
    }
}
