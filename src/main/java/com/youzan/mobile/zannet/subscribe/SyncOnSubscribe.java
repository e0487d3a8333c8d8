/*
 * On subscription, subscribes to the observable held by currentState and forwards its items to the
 * subscriber, keeping the latest item in that wrapper. When the source completes, nextAction runs
 * on that last item before completion is passed on. If the source fails, or the action throws, the
 * error is saved and the observable of initialState is subscribed through a CacheSubscriber. That
 * subscriber passes the fallback's items and completion to the same subscriber, and reports any
 * fallback failure as the saved error. call needs a non-null currentState, and the error path
 * needs initialState. cacheSubscriber and error are instance fields, so each call replaces the
 * cacheSubscriber that earlier subscriptions fall back to.
 */
package com.youzan.mobile.zannet.subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

class SyncOnSubscribe<T> implements Observable.OnSubscribe<T> {

    /**
     * Run once on completion with the last item seen; may be null, in which case completion passes
     * straight through.
     */
    private Action1<T> nextAction;

    /**
     * The latest failure; CacheSubscriber reports this instead of its own error.
     */
    private Throwable error;

    private ObservableWrapper<T> initialState;

    private ObservableWrapper<T> currentState;
    private CacheSubscriber<T> cacheSubscriber;

    @Override
    public void call(Subscriber<? super T> subscriber) {
        // Created before subscribing, because the source may fail during subscribe and the error
        // path needs this subscriber.
        cacheSubscriber = new CacheSubscriber<T>(subscriber);

        // subscribes the NetSubscriber.
        currentState.getObservable().subscribe(new NetSubscriber<T>(currentState, subscriber, nextAction));
    }


    private class ObservableWrapper<T> {
        Observable<T> observable;

        /**
         * Last item from the source; null until one arrives, so an empty source hands null to the
         * action.
         */
        T value;

        public T getValue() {
            return value;
        }

        public Observable<T> getObservable() {
            return observable;
        }

        public void setValue(T t) {
            this.value = t;
        }
    }

    private class NetSubscriber<T> extends Subscriber<T> {
        Action1<T> action;
        ObservableWrapper<T> wrapper;
        Subscriber<? super T> subscriber;

        NetSubscriber(ObservableWrapper<T> wrapper, Subscriber<? super T> subscriber, Action1<T> action) {
            this.wrapper = wrapper;
            this.subscriber = subscriber;
            this.action = action;
        }

        @Override
        public void onCompleted() {
            try {
                /**
                 * 执行保存好的operator,并消费
                 */
                if (action != null) {
                    action.call(wrapper.getValue());
                }
            } catch (Exception e) {
                // If the action throws, the switch to the cache happens here, and the cache
                // stream ends the downstream instead of this onCompleted.
                onError(e);
                return;
            }

            // Completion is dropped once downstream has unsubscribed.
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Saved first so that a failure of the fallback stream still reports this original
            // error.
            error = e;

            /**
             * 订阅cache,不再执行action,直接传给下游
             */
            initialState.getObservable().subscribe(cacheSubscriber);
        }

        @Override
        public void onNext(T t) {
            // Stored even when downstream has unsubscribed, so the action always sees the true
            // last item.
            wrapper.setValue(t);
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.onNext(t);
            }
        }
    }


    private class CacheSubscriber<T> extends Subscriber<T> {

        Subscriber<? super T> subscriber;

        CacheSubscriber(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onCompleted() {
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                // Example: the source fails with a timeout and the fallback then fails with a
                // parse error; downstream receives the timeout.
                subscriber.onError(error);
            }
        }

        @Override
        public void onNext(T t) {
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.onNext(t);
            }
        }
    }
}
