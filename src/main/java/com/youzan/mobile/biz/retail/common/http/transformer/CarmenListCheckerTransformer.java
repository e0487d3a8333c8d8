package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.response.NetCarmenListResponse;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import rx.Observable;
import rx.functions.Func1;

/**
 * Validates list-wrapped responses the same way for RxJava 1 and 2, passing valid ones on
 * unchanged. An exception thrown inside map becomes onError, so an invalid response ends the
 * stream.
 */
class CarmenListCheckerTransformer<T extends NetCarmenListResponse>
        implements Observable.Transformer<T, T>, ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(io.reactivex.Observable<T> observable) {
        return observable.map(new Function<T, T>() {
            @Override
            public T apply(T tNetCarmenListResponse) throws Exception {
                return checkResponse(tNetCarmenListResponse);
            }
        });
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable
                .map(new Func1<T, T>() {
                    @Override
                    public T call(T t) {
                        return checkResponse(t);
                    }
                });
    }

    /**
     * A present response wins even if error_response is also set. Otherwise the server error is
     * raised, and a body with neither field fails with the fixed message and code 1101.
     */
    private T checkResponse(T t) {
        if (t.response != null) {
            return t;
        } else if (t.error_response != null) {
            throw new NetException(t.error_response);
        } else {
            throw new NetException("服务器开了个小差", 1101);
        }
    }

}
