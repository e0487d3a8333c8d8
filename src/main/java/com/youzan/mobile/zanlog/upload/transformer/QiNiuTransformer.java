/*
 * Unwraps a QiNiuResponse stream into its data and treats any code other than zero as a failure.
 */
package com.youzan.mobile.zanlog.upload.transformer;

import com.youzan.mobile.zanlog.upload.response.QiNiuResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QiNiuTransformer<T extends QiNiuResponse<R>, R> implements Observable.Transformer<T, R> {

    private boolean isSuccess(final QiNiuResponse response) {
        return response.getCode() == 0;
    }

    @Override
    public Observable<R> call(Observable<T> tObservable) {
        return tObservable.map(new Func1<T, R>() {
            @Override
            public R call(T response) {
                if (!isSuccess(response)) {
                    throw new RuntimeException("服务器开了个小差");
                }
                // With a zero code, whatever getData returns is emitted as it is, null included,
                // since RxJava 1 map allows null values.
                return response.getData();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
