/*
 * Unwraps a NetResponse stream into its response value and fails the stream when that value is
 * null.
 */
package com.youzan.mobile.zanlog.upload.transformer;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetTransformer<R> implements Observable.Transformer<NetResponse<R>, R> {

    private boolean isSuccess(final NetResponse response) {
        return response.response != null;
    }

    @Override
    public Observable<R> call(Observable<NetResponse<R>> tObservable) {
        return tObservable.map(new Func1<NetResponse<R>, R>() {
            @Override
            public R call(NetResponse<R> response) {
                if (!isSuccess(response)) {
                    // Thrown inside map, this reaches subscribers through onError.
                    throw new RuntimeException("服务器开了个小差");
                }
                return response.response;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
