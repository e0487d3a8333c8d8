/*
 * Turns an observable of wrapped single-object responses into an observable of the object itself,
 * for both RxJava 1 and RxJava 2. The two chains run the same steps and differ only in the
 * scheduler transformer of their library.
 */
package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.biz.retail.common.http.action.BaseErrorAction;
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse;
import com.youzan.mobile.zannet.transformer.NetSchedulerTransformer;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import rx.Observable;

/**
 * Full single-object chain: scheduling, then the check (an empty response is an error), then
 * unwrapping the object, with error handling last.
 */
public class NetCarmenObjectTransformer<R>
        implements Observable.Transformer<NetCarmenObjectResponse<R>, R>,
        ObservableTransformer<NetCarmenObjectResponse<R>, R> {

    @Override
    public Observable<R> call(Observable<NetCarmenObjectResponse<R>> observable) {
        // doOnError runs the error action as a side effect and still passes the error on. Because
        // it comes last, it sees failures from every step before it.
        return observable.compose(new NetSchedulerTransformer<NetCarmenObjectResponse<R>>())
                .compose(new CarmenObjectCheckerTransformer<NetCarmenObjectResponse<R>>(false))
                .compose(new CarmenObjectDataTransformer<NetCarmenObjectResponse<R>, R>())
                .doOnError(new BaseErrorAction());
    }

    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<NetCarmenObjectResponse<R>> observable) {
        return observable.compose(new NetSchedulerTransformerV2<NetCarmenObjectResponse<R>>())
                .compose(new CarmenObjectCheckerTransformer<NetCarmenObjectResponse<R>>(false))
                .compose(new CarmenObjectDataTransformer<NetCarmenObjectResponse<R>, R>())
                .doOnError(new BaseErrorAction());
    }
}
