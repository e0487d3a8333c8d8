package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.biz.retail.common.http.action.BaseErrorAction;
import com.youzan.mobile.zannet.response.NetCarmenListResponse;
import com.youzan.mobile.zannet.transformer.NetSchedulerTransformer;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import rx.Observable;

/**
 * Full pipeline for list-wrapped responses in both RxJava versions. It runs the scheduler step,
 * CarmenListCheckerTransformer, then CarmenListDataTransformer to emit response.list, with a new
 * BaseErrorAction per call. The checker must stay before the data step, which reads response
 * without checking it.
 */
public class NetCarmenListTransformer<T extends NetCarmenListResponse<R>, R>
        implements Observable.Transformer<T, R>, ObservableTransformer<T, R> {

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable.compose(new NetSchedulerTransformer())
                .compose(new CarmenListCheckerTransformer<T>())
                .compose(new CarmenListDataTransformer<T, R>())
                .doOnError(new BaseErrorAction());
    }

    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> observable) {
        return observable.compose(new NetSchedulerTransformerV2<T>())
                .compose(new CarmenListCheckerTransformer<T>())
                .compose(new CarmenListDataTransformer<T, R>())
                .doOnError(new BaseErrorAction());
    }

}
