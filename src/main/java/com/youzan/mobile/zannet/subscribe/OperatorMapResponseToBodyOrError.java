/*
 * RxJava operator that turns a stream of Retrofit responses into a stream of their bodies. A
 * successful response emits its body. Any other response ends the stream with an HttpException
 * that carries the HTTP message and status code. Completion and upstream errors pass through
 * unchanged.
 */
package com.youzan.mobile.zannet.subscribe;

import com.youzan.mobile.zannet.exception.HttpException;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

final class OperatorMapResponseToBodyOrError<T> implements Observable.Operator<T, Response<T>> {

    /**
     * The operator keeps no state, so one shared instance is cast to whatever element type the
     * caller needs.
     */
    private static final OperatorMapResponseToBodyOrError<Object> INSTANCE
            = new OperatorMapResponseToBodyOrError<Object>();

    static <R> OperatorMapResponseToBodyOrError<R> getInstance() {
        return (OperatorMapResponseToBodyOrError<R>) INSTANCE;
    }

    OperatorMapResponseToBodyOrError() {
    }

    @Override
    public Subscriber<? super Response<T>> call(final Subscriber<? super T> downstream) {
        // Passing downstream to the Subscriber constructor links their subscriptions, so
        // unsubscribing downstream also unsubscribes this upstream subscriber.
        return new Subscriber<Response<T>>(downstream) {
            @Override
            public void onCompleted() {
                downstream.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onNext(Response<T> response) {
                if (response.isSuccessful()) {
                    downstream.onNext(response.body());
                } else {
                    // A 4xx or 5xx response becomes an error event instead of a body, so
                    // downstream sees HTTP failures in onError.
                    downstream.onError(new HttpException(response.message(), response.code()));
                }
            }
        };
    }
}
