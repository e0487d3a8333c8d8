package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.biz.retail.common.http.NetCarmenItemsResponse;
import com.youzan.mobile.biz.retail.common.http.action.BaseErrorAction;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.transformer.NetSchedulerTransformer;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps NetCarmenItemsResponse for both RxJava versions. The chain is the scheduler step, a
 * check that response exists, then getData to pick items, list or data, with a new BaseErrorAction
 * attached on each call.
 */
public class NetCarmenItemsTransformer<T extends NetCarmenItemsResponse<R>, R>
        implements Observable.Transformer<T, R>, ObservableTransformer<T, R> {

    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> observable) {
        return observable.compose(new NetSchedulerTransformerV2<T>())
                .map(new Function<T, T>() {
                    @Override
                    public T apply(T netCarmenItemsResponse) throws Exception {
                        return checkResponse(netCarmenItemsResponse);
                    }
                })
                .map(new Function<T, R>() {
                    @Override
                    public R apply(T netCarmenItemsResponse) throws Exception {
                        return netCarmenItemsResponse.response.getData();
                    }
                })
                .doOnError(new BaseErrorAction());
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        // Unlike the other RxJava 1 chains, this one does not call asObservable() before the scheduler step.
        return observable.compose(new NetSchedulerTransformer())
                .map(new Func1<T, T>() {
                    @Override
                    public T call(T t) {
                        return checkResponse(t);
                    }
                })
                .map(new Func1<T, R>() {
                    @Override
                    public R call(T onSubscribe) {
                        return onSubscribe.response.getData();
                    }
                })
                .doOnError(new BaseErrorAction());
    }

    /**
     * response must be non-null before getData is called. A missing response fails with
     * error_response if present, otherwise with code 1101.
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
