/*
 * Converts an Observable of object-wrapped responses into the bare payload, for both RxJava
 * versions. The chain is the scheduler step, validation by CarmenObjectCheckerTransformer,
 * unwrapping by CarmenObjectDataTransformer, then BaseErrorAction. The order matters because the
 * unwrap step reads response without checking it.
 */
package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.biz.retail.common.http.action.BaseErrorAction;
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse;
import com.youzan.mobile.zannet.transformer.NetSchedulerTransformer;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import rx.Observable;

public class CapableNetCarmenObjectTransformer<T extends NetCarmenObjectResponse<R>, R>
        implements Observable.Transformer<T, R>, ObservableTransformer<T, R> {

    /**
     * Stays false in this class, so a body with neither response nor error_response fails with
     * code 1101.
     */
    private boolean emptyAllowed = false;
    private BaseErrorAction errorAction = null;

    @Override
    public Observable<R> call(Observable<T> observable) {
        // Created on first use and reused by every later call and apply on this instance.
        if (errorAction == null) errorAction = new BaseErrorAction();
        return observable
                .asObservable()
                .compose(new NetSchedulerTransformer())
                .compose(new CarmenObjectCheckerTransformer<T>(emptyAllowed))
                .compose(new CarmenObjectDataTransformer<T, R>())
                .doOnError(errorAction);
    }

    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> observable) {
        if (errorAction == null) errorAction = new BaseErrorAction();
        return observable
                .compose(new NetSchedulerTransformerV2<T>())
                .compose(new CarmenObjectCheckerTransformer<T>(emptyAllowed))
                .compose(new CarmenObjectDataTransformer<T, R>())
                .doOnError(errorAction);
    }


}
