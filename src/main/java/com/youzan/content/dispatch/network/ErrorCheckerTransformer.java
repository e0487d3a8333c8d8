/*
 * Turns each Retrofit Response into its body or into a stream error. A failed HTTP status or a
 * missing body raises the status message. A body with error_response set raises "http_exception".
 * Anything else passes its body downstream.
 */
package com.youzan.content.dispatch.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import retrofit2.Response;

class ErrorCheckerTransformer<T extends Response<R>, R extends BaseResponse> implements
    ObservableTransformer<T, R> {

    @Override
    public ObservableSource<R> apply(Observable<T> observable) {
        return observable.map(new Function<T, R>() {
            @Override
            public R apply(T response) {
                String errorMsg = null;
                BaseResponse body = response.body();
                boolean success = response.isSuccessful() && body != null;
                if (success) {
                    if (body.errorResponse != null) {
                        errorMsg = "http_exception";
                    }
                } else {
                    errorMsg = response.message();
                }

                // Throwing inside map ends the stream through onError, so the subscriber's error
                // consumer receives this RuntimeException.
                if (errorMsg != null) {
                    throw new RuntimeException(errorMsg);
                }

                return response.body();
            }
        });
    }
}
