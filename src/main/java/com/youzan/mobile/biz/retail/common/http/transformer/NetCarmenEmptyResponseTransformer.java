package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.biz.retail.common.http.action.BaseErrorAction;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse;
import com.youzan.mobile.zannet.transformer.NetSchedulerTransformer;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps object-wrapped responses whose payload may be absent, so a success with no body still
 * succeeds. Each path runs the scheduler step, fails only when error_response is set, emits
 * response, and attaches a fresh BaseErrorAction. Unlike CarmenObjectCheckerTransformer, a missing
 * response is not an error here.
 */
public class NetCarmenEmptyResponseTransformer<T extends NetCarmenObjectResponse<R>, R>
        implements Observable.Transformer<T, R>, ObservableTransformer<T, R> {

    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> observable) {
        return observable.compose(new NetSchedulerTransformerV2<T>())
                .map(new Function<T, T>() {
                    @Override
                    public T apply(T tNetCarmenObjectResponse) throws Exception {
                        return checkResponse(tNetCarmenObjectResponse);
                    }
                })
                .flatMap(new Function<T, ObservableSource<R>>() {
                    @Override
                    public ObservableSource<R> apply(T tNetCarmenObjectResponse) throws Exception {
                        // Can be null when the server sends neither field; RxJava 2 does not allow
                        // null items, so an empty body completes without emitting.
                        R response = tNetCarmenObjectResponse.response;
                        return response == null
                                ? io.reactivex.Observable.<R>empty()
                                : io.reactivex.Observable.just(response);
                    }
                })
                .doOnError(new BaseErrorAction());
    }

    /**
     * RxJava 1 allows null items, so a missing response is emitted as null and subscribers must
     * handle it, while the RxJava 2 path completes without emitting.
     */
    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable
                .asObservable()
                .compose(new NetSchedulerTransformer())
                .map(new Func1<T, T>() {
                    @Override
                    public T call(T t) {
                        return checkResponse(t);
                    }
                })
                .map(new Func1<T, R>() {
                    @Override
                    public R call(T t) {
                        return t.response;
                    }
                })
                .doOnError(new BaseErrorAction());
    }

    /**
     * Only error_response is examined, so a body carrying both response and error_response still
     * fails.
     */
    private T checkResponse(T t) {
        if (t.error_response != null) {
            throw new NetException(t.error_response);
        }
        return t;
    }

}
