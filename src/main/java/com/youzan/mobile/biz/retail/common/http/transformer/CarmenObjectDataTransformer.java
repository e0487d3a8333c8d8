package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.zannet.response.NetCarmenObjectResponse;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps an object-wrapped response to its response payload for both RxJava versions, with no checks
 * of its own. It relies on CarmenObjectCheckerTransformer running earlier, because on the RxJava 2
 * path a null returned from map is an error.
 */
class CarmenObjectDataTransformer<T extends NetCarmenObjectResponse<R>, R>
        implements Observable.Transformer<T, R>, ObservableTransformer<T, R> {

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable
                .map(new Func1<T, R>() {
                    @Override
                    public R call(T t) {
                        return t.response;
                    }
                });
    }

    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> observable) {
        return observable.map(new Function<T, R>() {
            @Override
            public R apply(T tNetCarmenObjectResponse) throws Exception {
                return tNetCarmenObjectResponse.response;
            }
        });
    }


}
