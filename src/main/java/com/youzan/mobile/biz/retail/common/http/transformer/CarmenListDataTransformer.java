package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.zannet.response.NetCarmenListResponse;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps a list-wrapped response to its response.list payload, for both RxJava versions.
 */
class CarmenListDataTransformer<T extends NetCarmenListResponse<R>, R>
        implements Observable.Transformer<T, R>, ObservableTransformer<T, R> {
    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> observable) {
        return observable.map(new Function<T, R>() {
            @Override
            public R apply(T tNetCarmenListResponse) throws Exception {
                return extractList(tNetCarmenListResponse);
            }
        });
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable
                .map(new Func1<T, R>() {
                    @Override
                    public R call(T t) {
                        return extractList(t);
                    }
                });
    }

    /**
     * Assumes response is non-null, which the list checker guarantees when composed first, as in
     * NetCarmenListTransformer. On the RxJava 2 path a null list makes map signal an error, since
     * RxJava 2 rejects null items.
     */
    private R extractList(T t) {
        return t.response.list;
    }

}
