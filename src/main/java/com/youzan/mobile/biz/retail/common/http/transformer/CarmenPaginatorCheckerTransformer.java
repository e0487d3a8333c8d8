package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorResponse;
import com.youzan.mobile.zannet.exception.NetException;

import rx.Observable;
import rx.functions.Func1;

/**
 * RxJava 1 check for paginated responses. The wrapper passes when data is present; otherwise it
 * fails with error_response as a NetException, or with code 1101 when neither is set. The throw
 * inside map becomes onError.
 */
class CarmenPaginatorCheckerTransformer<T extends NetCarmenPaginatorResponse>
        implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.map(new Func1<T, T>() {
            @Override
            public T call(T t) {
                if (t.data != null) {
                    return t;
                } else if (t.error_response != null) {
                    throw new NetException(t.error_response);
                } else {
                    throw new NetException("服务器开了个小差", 1101);
                }
            }
        });
    }
}
